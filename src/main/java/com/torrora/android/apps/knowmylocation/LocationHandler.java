/*
 * Finds a best current location and hands it to a caller-supplied receiver. receiveCurrentLocation
 * first compares the last known network and GPS fixes and delivers the better one at once if it is
 * under a minute old. Otherwise it registers one shared listener on each enabled provider and
 * starts a one-minute timer. The listener keeps the better of each incoming fix and
 * lastKnownBestLoc, and ends the round early once every enabled provider has reported. On either
 * path the timer's onFinish removes the updates and delivers lastKnownBestLoc.
 */
package com.torrora.android.apps.knowmylocation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

public class LocationHandler {
    
        private static String TAG = "LocationHandler";
        /**
         * Best fix so far: seeded by getLastKnownLoc, replaced in onLocationChanged when a better
         * fix arrives, and read by the timer's onFinish.
         */
        private Location lastKnownBestLoc;
        private LocationReceiver locReceiver;
        private BestLocFinderTimer locFinderTimer;
        private KMLLocListener kmlLocListener;
        /**
         * Snapshot of provider state taken in requestForLocationUpdates; the listener's completion
         * test uses these values, so a provider enabled mid-round is not waited for.
         */
        private boolean isGPSEnabled = false;
        private boolean isNetworkEnabled = false;
        /**
         * Set by the listener as fixes arrive and reset at the start of each round.
         */
        private boolean isGPSLocRecvd = false;
        private boolean isNetworkLocRecvd = false;
        private Context context;
        
        /**
         * One minute in milliseconds, used as the freshness limit, the timer length and the
         * significantly newer/older threshold.
         */
        private static final int ONE_MINUTE = 60000;
        
        public interface LocationReceiver {
                
                void onLocationReceived(Location bestLocFound);
        }
        
        /**
         * The context is used both for LocationManager lookups and for starting an activity when
         * no provider is enabled.
         */
        LocationHandler (Context context) {
            this.context = context;
        }
        
        private class BestLocFinderTimer extends CountDownTimer {
                
                /**
                 * Captured at construction, so a later receiveCurrentLocation that replaces
                 * locReceiver does not redirect this timer's delivery.
                 */
                LocationReceiver timerLocReceiver;
                
                BestLocFinderTimer(LocationReceiver locReceiver) {
                        // Interval equals the total length, and onTick does nothing, so only
                        // onFinish matters.
                        super(ONE_MINUTE, ONE_MINUTE);
                        timerLocReceiver = locReceiver;
                }
                
                @Override
                public void onTick(long millisUntilFinished) {
                        
                }
                
                @Override
                public void onFinish() {
                        // Updates are removed before delivery so no further fix changes
                        // lastKnownBestLoc after the receiver sees it; the listener also calls
                        // this method directly to finish early.
                        removeRequestLocationUpdates();
                        if (null != timerLocReceiver) {
                                // Can deliver null when no fix was known beforehand and none
                                // arrived within the minute.
                                timerLocReceiver.onLocationReceived(lastKnownBestLoc);
                        }
                }
        }
        
        public void receiveCurrentLocation(LocationReceiver locReceiver) {
            Log.d(TAG, "Entering receiveCurrentLocation");
                this.locReceiver = locReceiver;
                // Seeding the field here means fixes arriving later must beat this one to replace
                // it.
                lastKnownBestLoc = getLastKnownLoc();
                // A fix 30 s old is delivered immediately on the caller's thread, while one 90 s
                // old, or none, starts an update round.
                if (null == lastKnownBestLoc || 
                                !isRelativelyNew(lastKnownBestLoc)) {
                        requestForLocationUpdates();
                } else if (null != locReceiver) {
                        locReceiver.onLocationReceived(lastKnownBestLoc);
                }
                Log.d(TAG, "Exiting receiveCurrentLocation");
        }
        
        private boolean isRelativelyNew(Location loc) {
            Log.d(TAG, "Entering isRelativelyNew");
                // Compares the device clock with the fix timestamp; a fix stamped ahead of the
                // clock gives a negative delta and counts as new.
                long timeDelta = System.currentTimeMillis() - loc.getTime();
                Log.d(TAG, "Exiting isRelativelyNew");
                return (timeDelta < ONE_MINUTE);
        }
        
        /**
         * Returns the better of the cached network and GPS fixes, either one if only it exists, or
         * null if neither does.
         */
        private Location getLastKnownLoc() {
            Log.d(TAG, "Entering getLastKnownLoc");
                Location nwLoc = null;
                Location gpsLoc = null;
                boolean useGpsLoc = false;
                LocationManager locManager  = (LocationManager) context.
                                getSystemService(Context.LOCATION_SERVICE);
                nwLoc = locManager.getLastKnownLocation(
                                    LocationManager.NETWORK_PROVIDER);
                gpsLoc = locManager.getLastKnownLocation(
                                    LocationManager.GPS_PROVIDER);
                
                if(null != nwLoc && null == gpsLoc) {
                        // Only the network location is known, keep it
                        useGpsLoc = false;
                } else if (null == nwLoc && null != gpsLoc) {
                        // Only the GPS location is known, use it
                        useGpsLoc = true;
                } else if (null != nwLoc && null != gpsLoc) {
                        // When isBetterLocation says the network fix is not better, GPS is used;
                        // equal times and equal accuracies also fall here, so a tie goes to GPS.
                        if (!isBetterLocation(nwLoc, gpsLoc)) {
                                useGpsLoc = true;
                        }
                } else {
                    Log.d(TAG, "Exiting getLastKnownLoc");
                        nwLoc = null;
                }
                if (useGpsLoc) {
                        // nwLoc doubles as the result variable, so the GPS fix is copied into it
                        // before returning.
                        nwLoc = gpsLoc;
                }
                return nwLoc;
        }
        
        private KMLLocListener getKMLLocListener() {
                // A single lazily created listener is registered for both providers; removeUpdates
                // must receive that same object, which is why removal also goes through this
                // getter.
                if (null == kmlLocListener) {
                        kmlLocListener = new KMLLocListener();
                }
                return kmlLocListener;
        }
        
        private void requestForLocationUpdates() {
            Log.d(TAG, "Entering requestForLocationUpdates");
                // Each round gets a new timer bound to the current receiver. The received flags
                // are reset so the completion check counts only this round. A round still running
                // is cancelled, so its timer cannot end this one.
                if (null != locFinderTimer) {
                        // Cancelling stops the old timer from firing, so it cannot end this round.
                        locFinderTimer.cancel();
                }
                locFinderTimer = new BestLocFinderTimer(locReceiver);
                isGPSLocRecvd = false;
                isNetworkLocRecvd= false;
                LocationManager locManager  = (LocationManager) context.
                            getSystemService(Context.LOCATION_SERVICE);
                isGPSEnabled = locManager.isProviderEnabled(
                                LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locManager.isProviderEnabled(
                                LocationManager.NETWORK_PROVIDER);
                
                // With neither provider enabled, no updates are requested and no timer starts, so
                // the receiver is not called for this request.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    Intent locationServiceIntent = new Intent(context,
                            GooglePlayFragment.class);
                    locationServiceIntent.setAction(Constants.ACTION_KML_ENABLE_LOCATION_SERVICES);
                    // Starting an activity from a context that may not be an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    locationServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(locationServiceIntent);
                    
                } else {
                        if (isGPSEnabled) {
                                locManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        Constants.MIN_TIME_BW_UPDATES, Constants.MIN_DISTANCE_CHANGE_FOR_UPDATES, getKMLLocListener());
                        }
                        if (isNetworkEnabled) {
                                locManager.requestLocationUpdates(
                                        LocationManager.NETWORK_PROVIDER,
                                        Constants.MIN_TIME_BW_UPDATES, Constants.MIN_DISTANCE_CHANGE_FOR_UPDATES, getKMLLocListener());
                        }
                        // Started only after registration, it caps the wait at one minute if the
                        // providers never report.
                        locFinderTimer.start();
                        Log.d(TAG, "Exiting requestForLocationUpdates");
                }
                
        }
        
        private void removeRequestLocationUpdates() {
            Log.d(TAG, "Entering removeRequestLocationUpdates");
                LocationManager locManager  = (LocationManager) context.
                            getSystemService(Context.LOCATION_SERVICE);
                // removeUpdates drops this listener from every provider it was registered with in
                // one call.
                locManager.removeUpdates(getKMLLocListener());
                Log.d(TAG, "Exiting removeRequestLocationUpdates");
        }
        
        private class KMLLocListener implements LocationListener{


                @Override
                public void onLocationChanged(Location currLoc) {
                        
                        Log.d(TAG, "Entering onLocationChanged");
                        boolean shouldExitLocUpdates = false;
                        // While lastKnownBestLoc is null the first incoming fix always wins.
                        if (isBetterLocation(currLoc, lastKnownBestLoc)) {
                                lastKnownBestLoc = currLoc;
                        }
                        // Provider names are compared case-insensitively; a fix from any other
                        // provider sets no flag but can still become the best fix.
                        if (currLoc.getProvider().equalsIgnoreCase(
                                    LocationManager.NETWORK_PROVIDER)) {
                            isNetworkLocRecvd = true;
                        } else if (currLoc.getProvider().equalsIgnoreCase(
                                    LocationManager.GPS_PROVIDER)) {
                            isGPSLocRecvd = true;
                        }
                        // Finishing requires a fix from each provider enabled at request time:
                        // with both enabled, a network fix alone keeps waiting, and the later GPS
                        // fix ends the round.
                        if (isNetworkEnabled && isGPSEnabled) {
                            if (isNetworkLocRecvd && isGPSLocRecvd) {
                                shouldExitLocUpdates = true;
                            }
                        } else if (isNetworkEnabled) {
                            if (isNetworkLocRecvd) {
                                shouldExitLocUpdates = true;
                            }
                        } else if (isGPSEnabled) {
                            if (isGPSLocRecvd) {
                                shouldExitLocUpdates = true;
                            }
                        }
                        
                        if (shouldExitLocUpdates) {
                                // Cancelling first keeps the timer from calling onFinish a second
                                // time; the direct onFinish call then removes updates and delivers
                                // right away.
                                locFinderTimer.cancel();
                                locFinderTimer.onFinish();
                        }
                        Log.d(TAG, "Exiting onLocationChanged");
                }

                /**
                 * Provider state changes during a round are ignored; the enabled flags keep their
                 * request-time values.
                 */
                @Override
                public void onProviderDisabled(String provider) {
                        
                }

                @Override
                public void onProviderEnabled(String provider) {
                        
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
        }
        
        /** Determines whether one Location reading is better than the current 
         * Location fix
         * @param newLocation  The new Location that you want to evaluate
         * @param currentBestLocation  The current Location fix, to which 
         * you want to compare the new one
         * @return if new location is better than the old one
         */
        protected boolean isBetterLocation(Location newLocation,
                Location currentBestLocation) {
            Log.d(TAG, "Entering isBetterLocation");
            // newLocation is dereferenced below, so it must be non-null; currentBestLocation may
            // be null.
            boolean ret = true;
            if (currentBestLocation == null) {
                // A new location is always better than no location
                ret = true;
            } else {

                // Check whether the new location fix is newer or older
                long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
                // A new fix 90 s after the current one is significantly newer and wins regardless
                // of accuracy; one 90 s earlier loses.
                boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
                boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
                boolean isNewer = timeDelta > 0;

                // If it's been more than one minute since the current location, 
                //use the new location, because the user has likely moved
                if (isSignificantlyNewer) {
                    ret = true;
                    // If the new location is more than one minute older, I'm 
                    //assuming the user has not moved.
                } else if (isSignificantlyOlder) {
                    ret = false;
                } else {
                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (
                            newLocation.getAccuracy() - 
                            currentBestLocation.getAccuracy());
                    // Accuracy is a radius in meters, so a larger value is worse; the int cast
                    // truncates toward zero, so a difference under 1 m counts as equal.
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    // More than 200 m worse rules out even a newer fix from the same provider.
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = isSameProvider(
                            newLocation.getProvider(),
                            currentBestLocation.getProvider());

                    // Determine location quality using a combination of timeliness 
                    //and accuracy
                    if (isMoreAccurate) {
                        ret = true;
                    } else if (isNewer && !isLessAccurate) {
                        ret = true;
                    } else if (isNewer && !isSignificantlyLessAccurate && 
                            isFromSameProvider) {
                        // A fix 20 s newer and 150 m less accurate wins only if it comes from the
                        // same provider; from a different provider it falls through to false.
                        ret = true;
                    } else {
                        Log.d(TAG, "Exiting isBetterLocation");
                        ret = false;
                    }
                }
            }
            return ret;
        }
        
        /** Checks whether two providers are the same 
         * @param provider1 -- Provider1 is LocationProvider
         * @param provider2 -- Provider2 is LocationProvider 
         * @return if provider is the same or not
         */
        private boolean isSameProvider(String provider1, String provider2) {
            Log.d(TAG, "Entering isSameProvider");
            boolean ret = false;
            // Null-tolerant comparison: two null providers count as the same, a null and a
            // non-null one do not.
            if (provider1 == null) {
                ret = provider2 == null;
            } else {
                Log.d(TAG, "Exiting isSameProvider");
                ret = provider1.equals(provider2);
            }
            return ret;
        }
}
