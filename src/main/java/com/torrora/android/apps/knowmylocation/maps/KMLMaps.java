/*
 * Shows one received contact location as a marker on a Google map. The coordinates, time, name and
 * phone number come from the launching intent's extras. onStart reacts only to the show-map
 * action: it checks Play services, takes the map from the layout's MapFragment, and passes the
 * extras to showOnMap. showOnMap adds a titled marker with the formatted time and animates the
 * camera to it, keeping that camera position in oldCameraPosition for onResume, while onStop
 * copies the user's current zoom into zoom for the next marker. The remaining helpers offer the
 * store page for the Maps app when its package is missing.
 */
package com.torrora.android.apps.knowmylocation.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.ContactHandler;
import com.torrora.android.apps.knowmylocation.DateUtil;
import com.torrora.android.apps.knowmylocation.GooglePlayFragment;
import com.torrora.android.apps.knowmylocation.KMLPreferences;
import com.torrora.android.apps.knowmylocation.KMLUtil;
import com.torrora.android.apps.knowmylocation.R;

/**
 * KML Maps activity. Displays a received location of a contact on the map.
 *
 */
public class KMLMaps extends Activity {

    /**
     * Obtained lazily in initializeMap and reused afterwards; stays null if the map fragment yields
     * no map.
     */
    private GoogleMap googleMap;
    private static final String TAG = "KMLMaps";

    /**
     * Starting zoom for the marker camera; onStop replaces it with the zoom the user last left, so
     * after zooming out to 12 and coming back, showOnMap frames the next location at 12 instead of
     * 17.
     */
    float zoom = 17.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "Entering - onCreate");
        super.onCreate(savedInstanceState);

        // Shared preferences are set only if KMLPreferences has none yet, so a value installed
        // elsewhere is kept.
        if (!KMLPreferences.isKMLPreferencesInitialized()) {
            KMLPreferences.setSharedPreferences(PreferenceManager
                    .getDefaultSharedPreferences(KMLMaps.this));
        }

        setContentView(R.layout.activity_kmlmaps);
        Log.d(TAG, "Exiting - onCreate");
    }

    /**
     * function to load map. If map is not created it will create it for you
     * */
    private void initializeMap() {
        Log.d(TAG, "Entering - initializeMap");

        // Runs before the map lookup; without Play services it opens the fix-settings screen and
        // marks this activity as finishing.
        checkGooglePlayServicesAvailability();

        // The fragment is queried only while no map is held; a map found once is reused by every
        // later onStart.
        if (googleMap == null) {
            // A null map leaves googleMap null and shows the toast, so onStart skips showOnMap and
            // the next onStart asks the fragment again.
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();

            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        Log.d(TAG, "Exiting - initializeMap");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "Entering - onResume");
        super.onResume();
        // oldCameraPosition is only set by showOnMap, which runs only with a map, so a non-null
        // value means googleMap is set; moveCamera jumps straight back to the last shown location
        // without animating.
        if (oldCameraPosition != null) {
            googleMap
                    .moveCamera(CameraUpdateFactory
                            .newCameraPosition(oldCameraPosition));
        }
        Log.d(TAG, "Exiting - onResume");

    }

    @Override
    protected void onStart() {
        Log.d(TAG, "Entering - onStart");
        super.onStart();
        // Only the show-map action fetches the map and places a marker; for any other action
        // neither happens.
        String actionString = getIntent().getAction();
        if (actionString.equals(Constants.ACTION_KML_SHOW_MAP)) {
            initializeMap();
            Bundle extras = getIntent().getExtras();
            // With no map there is no marker, and the toast from initializeMap is the only
            // feedback.
            if (googleMap != null) {
                showOnMap(extras);
            }
        }
        Log.d(TAG, "Exiting - onStart");

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "Entering - onStop");
        // Read before super.onStop while the map is still available; only the zoom is kept, not
        // the target.
        if (googleMap != null) {
            zoom = googleMap.getCameraPosition().zoom;
        }
        super.onStop();
        Log.d(TAG, "Exiting - onStop");

    }

    /**
     * Supports only one phone number at this moment.
     *
     * @param extras
     */
    private void showOnMap(Bundle extras) {
        Log.d(TAG, "Entering - showOnMap");
        // Without extras a toast is shown and the map is left unchanged.
        if (extras != null) {
            // Bundle getters return 0 for absent keys, so a bundle lacking the coordinates places
            // the marker at latitude 0, longitude 0, and a missing time reaches DateUtil as 0.
            double latitude = extras
                    .getDouble(Constants.EXTRA_NAME_LOC_LAT);
            double longitude = extras
                    .getDouble(Constants.EXTRA_NAME_LOC_LON);
            long timeInMillis = extras
                    .getLong(Constants.EXTRA_NAME_LOC_TIME);
            String date = DateUtil.getDate(timeInMillis);
            String contactName = extras
                    .getString(Constants.EXTRA_NAME_CONTACT_NAME);
            String phoneNumber = extras
                    .getString(Constants.EXTRA_NAME_PHONE_NUMBER);
            // A missing or empty contact name falls back to the phone number as the marker title.
            if (contactName == null || contactName.length() == 0) {
                contactName = phoneNumber;
            }
            Bitmap picture = ContactHandler.loadContactPhotoFromPhoneNumber(
                    KMLMaps.this, phoneNumber);

            // create marker
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(latitude, longitude)).title(
                            contactName);
            // adding snippet to show the time of the location
            markerOption.snippet(date);
            // Changing marker icon
            if (picture != null) {
                markerOption.icon(BitmapDescriptorFactory.defaultMarker());
            } else {
                markerOption.icon(BitmapDescriptorFactory.defaultMarker());
            }
            // adding marker
            Marker locationMarker = googleMap.addMarker(markerOption);
            // Opens the info window at once, so the name and time show without a tap.
            locationMarker.showInfoWindow();
            // Uses the saved zoom; kept so onResume can jump back to the same target and zoom.
            oldCameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(zoom)
                    .build();
            // Animates rather than jumps, so the camera glides from its current view to the new
            // marker.
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(oldCameraPosition));

        } else {
            Toast.makeText(getApplicationContext(),
                    "No location to be displayed", Toast.LENGTH_LONG).show();
        }
        Log.d(TAG, "Exiting - showOnMap");

    }

    /**
     * Starts GooglePlayFragment with the fix-settings action and finishes this activity when
     * KMLUtil reports Play services as not connected; otherwise it only logs.
     */
    public void checkGooglePlayServicesAvailability() {
        Log.d(TAG, "Entering - checkGooglePlayServicesAvailability");
        // finish() does not stop the caller; initializeMap still goes on to look up the map
        // afterwards.
        if (!KMLUtil.googlePlayServicesConnected(KMLMaps.this)) {
            Intent googlePlayIntent = new Intent(KMLMaps.this,
                    GooglePlayFragment.class).setAction(Constants.ACTION_KML_FIX_GOOGLE_PLAY_SETTINGS);
            startActivity(googlePlayIntent);
            finish();
        }
        Log.d(TAG, "Exiting - checkGooglePlayServicesAvailability");

    }

    /**
     * Does nothing when Maps is installed; otherwise shows a dialog whose OK opens the store page
     * and whose Cancel finishes this activity.
     */
    private void setUpMapIfNeeded() {
        Log.d(TAG, "Entering - setUpMapIfNeeded");
        if (!isGoogleMapsInstalled()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            // Not cancelable, so back or a touch outside cannot dismiss it; the user must choose
            // one of the two buttons, and both end this activity.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(getResources().getString(
                    R.string.installMaps));
            alertDialogBuilder.setPositiveButton(
                    getResources().getString(R.string.Ok),
                    getGoogleMapsListener());

            alertDialogBuilder.setNegativeButton(
                    getResources().getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            Log.d(TAG, "Exiting - setUpMapIfNeeded");
        }
    }

    /**
     * The package manager throws NameNotFoundException for a missing package, which maps to false;
     * a found package yields true.
     */
    public boolean isGoogleMapsInstalled() {
        Log.d(TAG, "Entering - isGoogleMapsInstalled");
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    "com.google.android.apps.maps", 0);
            Log.d(TAG, "Exiting - isGoogleMapsInstalled");
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Exiting - isGoogleMapsInstalled");
            return false;
        }
    }

    public DialogInterface.OnClickListener getGoogleMapsListener() {
        Log.d(TAG, "Entering - getGoogleMapsListener");
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market URI names the Maps package, so a store app that handles it opens that
                // listing; finish then closes this map screen.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id="
                                + "com.google.android.apps.maps"));
                startActivity(intent);
                finish();
                Log.d(TAG, "Exiting - getGoogleMapsListener");
            }
        };
    }

    /**
     * Last camera target and zoom chosen by showOnMap; null until a location has been shown, which
     * keeps onResume from moving the camera.
     */
    CameraPosition oldCameraPosition;
}
