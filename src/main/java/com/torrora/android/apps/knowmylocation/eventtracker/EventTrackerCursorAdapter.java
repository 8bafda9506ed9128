/*
 * Adapts cursor rows of tracked events into list rows that show a time, a contact label and an
 * event icon, each with delete and replay buttons. getView gives both buttons a listener that
 * holds the row position. The listener gets the row id through the enclosing ListView and calls
 * deleteEvent, which removes the row through the event content provider, or replayEvent, which
 * reloads the event through EventTrackerDao and repeats it. bindView decides per row whether
 * replay is offered, and only the three replayable event types show that button. The adapter
 * starts with no cursor, so one must be supplied before any rows appear.
 */
package com.torrora.android.apps.knowmylocation.eventtracker;

import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_CONTACT_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_EVENT_TYPE;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_PHONE_NUMBER;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_TIME_STAMP;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.ContactHandler;
import com.torrora.android.apps.knowmylocation.DateUtil;
import com.torrora.android.apps.knowmylocation.KMLLaunchActivity;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.SMSHandler;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerDao;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerProvider;

public class EventTrackerCursorAdapter extends SimpleCursorAdapter {

	/**
	 * Context used for contact lookups, DAO access, SMS sending and starting activities; the
	 * constructor sets it and setContext can replace it.
	 */
	private Context context;

    private static String TAG="EventTrackerCursorAdapter";
	
    public EventTrackerCursorAdapter(Context context, String[] from, int[] to) {
        // A null cursor and no flags are passed, so rows appear only once a cursor is swapped in
        // later.
        super(context, R.layout.event_tracker_list_item, null, from, to, 0);
        this.context = context;
    }
    
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

    /**
     * Lets the parent create or recycle the row and bind it, then wires both buttons to a listener
     * bound to this position. A recycled view gets fresh listeners on each call, so a button never
     * acts on the row it showed before.
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageButton imgETLDel = (ImageButton) view.findViewById(R.id.img_etl_delete);
        ImageButton imgETLReplay = (ImageButton) view.findViewById(R.id.img_etl_replay);
        if(imgETLDel != null) {
        	// Non-focusable buttons keep the ListView row itself clickable and selectable.
        	imgETLDel.setFocusable(false);
        	imgETLDel.setOnClickListener(new onMyClick(position));
        }
        if(imgETLReplay != null) {
        	imgETLReplay.setFocusable(false);
        	imgETLReplay.setOnClickListener(new onMyClick(position));
        }
        return view;
    }
    
    /**
     * Every field is filled here from the cursor rather than through the parent's column mapping;
     * nothing is bound when the cursor is null or empty.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	if(cursor != null && cursor.getCount() != 0) {
	        TextView txtetlTime = (TextView) view.findViewById(R.id.txt_etl_time);
	        TextView txtetlContact = (TextView) view.findViewById(R.id.txt_etl_contact);
	        ImageView imgEventType = (ImageView) view.findViewById(R.id.img_etl_event);
	        ImageButton imgButtonReplay = (ImageButton) view.findViewById(R.id.img_etl_replay);

	        // Hidden first because rows are recycled: a view that last showed a replayable event
	        // would otherwise keep its button for a type that cannot be replayed.
	        imgButtonReplay.setVisibility(View.INVISIBLE);

	        if(txtetlTime != null) {
	        	long ts = cursor.getLong(cursor.getColumnIndex(CLMN_ET_TIME_STAMP));
                txtetlTime.setText(DateUtil.getDate(ts));
	        }
	        if(txtetlContact != null) {
	        	// The label falls back to the row's phone number when the contact id is missing or
	        	// empty, or when the lookup finds no name; e.g. an id of "42" with no name found
	        	// shows the stored number instead.
	        	String contactId = cursor.getString(cursor.getColumnIndex(CLMN_ET_CONTACT_ID));
	        	String contactName = null;
	        	if(contactId != null && contactId.length() > 0) {
	        		contactName = ContactHandler.getContactNameFromContactId(context, contactId);
                    if(contactName == null || contactName.length() == 0) {
                        contactName = cursor.getString(cursor.getColumnIndex(CLMN_ET_PHONE_NUMBER));
                    }
	        	} else {
                   contactName = cursor.getString(cursor.getColumnIndex(CLMN_ET_PHONE_NUMBER));
                }
	        	txtetlContact.setText(contactName);
	        }
	        if(imgEventType != null) {
	        	int eventVal = cursor.getInt(cursor.getColumnIndex(CLMN_ET_EVENT_TYPE));
	        	// When the stored value maps to null, the icon is left as the view last had it.
	        	EventTrackerObj.Event eventType = Event.getEvent(eventVal);
	        	if(eventType != null) {
	        		// Replay is shown only for LOC_SENT, REQ_RECV and FIND_LOC, the same three
	        		// types replayEvent can repeat; any other known type gets the error icon.
	        		if(Event.LOC_SENT.equals(eventType)) {
	        			imgEventType.setImageResource(R.drawable.ic_action_place_light);
	        			imgButtonReplay.setVisibility(View.VISIBLE);
	        		} else if (Event.REQ_REJ.equals(eventType)) {
	        			imgEventType.setImageResource(R.drawable.ic_action_bad);
	        		} else if (Event.REQ_RECV.equals(eventType)) {
	        			imgEventType.setImageResource(R.drawable.ic_action_download);
	        			imgButtonReplay.setVisibility(View.VISIBLE);
	        		} else if (Event.AUTO_RESPOND.equals(eventType)) {
	        			imgEventType.setImageResource(R.drawable.ic_action_brightness_auto);
	        		} else if (Event.FIND_LOC.equals(eventType)) {
	        			imgEventType.setImageResource(R.drawable.ic_action_search_light);
	        			imgButtonReplay.setVisibility(View.VISIBLE);
	        		} else {
	        			imgEventType.setImageResource(R.drawable.ic_action_error);
	        		}
	        	}
	        }
    	}
    }

    /**
     * Reloads the event by its row id and repeats its action toward the stored phone number: it
     * resends the current location, reopens the respond-to-request screen, or resends a location
     * request. A missing event does nothing, and other types are only logged.
     */
    private void replayEvent(long id) {
        Log.d(TAG,"Entering - replayEvent");
    	EventTrackerDao dao = new EventTrackerDao(context);
    	EventTrackerObj event = dao.getEventById(id);

        if(event != null) {
            EventTrackerObj.Event eventType = event.getEvent();
            String phoneNum = event.getPhoneNumber();
            if(Event.LOC_SENT.equals(eventType)) {
                SMSHandler.sendCurrentLocationSMS(context,phoneNum);
            } else if (Event.REQ_RECV.equals(eventType)) {
                this.showRequestRecvDialog(phoneNum);
            } else if (Event.FIND_LOC.equals(eventType)) {
                SMSHandler.sendRequestLocationSMS(context,phoneNum);
            } else {
                Log.d(TAG,"Replay for this event not supported "+eventType);
            }
        }
        Log.d(TAG,"Exiting - replayEvent");
    }

    /**
     * Opens KMLLaunchActivity with the respond-to-request action, passing the phone number and the
     * contact name looked up from it, so the request can be answered again.
     */
    private void showRequestRecvDialog(String phoneNumber) {
        Log.d(TAG,"Entering - showRequestRecvDialog");
        String contactName = ContactHandler.getContactNameFromNumber(context,phoneNumber);
        Intent intent = new Intent(context,KMLLaunchActivity.class);
        intent.setAction(Constants.ACTION_KML_RESPOND_TO_REQ_LOCATION);
        // NO_HISTORY keeps the launched screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_NAME_PHONE_NUMBER,phoneNumber);
        bundle.putString(Constants.EXTRA_NAME_CONTACT_NAME,contactName);
        intent.putExtras(bundle);
        context.startActivity(intent);
        Log.d(TAG,"Exiting - showRequestRecvDialog");
    }
    
    private void deleteEvent(long id) {
    	// The row URI is the provider's content URI plus the id, e.g. id 7 gives CONTENT_URI/7, so
    	// only that row is deleted.
    	Uri uri = Uri.parse(EventTrackerProvider.CONTENT_URI + "/" + id); 
    	Log.d(TAG, "Deleted event entry with id " +id);
		getContext().getContentResolver().delete(uri, null, null);
	}

	/**
	 * Click listener tied to one list position; it serves both the delete and the replay button by
	 * checking the clicked view's id.
	 */
	public class onMyClick implements View.OnClickListener {

    	private final int position;
    	public onMyClick(int position) {
        	this.position = position;
        }
        
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.img_etl_delete) {
				// The ListView must be exactly two parents up, so the button has to sit directly
				// in the row's root layout; the row id then comes from the adapter's cursor at the
				// captured position.
				final ListView lv = (ListView) v.getParent().getParent();
                if(lv != null) {
                    long selectedRow = lv.getItemIdAtPosition(position);
                    // Ids of zero or below are skipped, so nothing is deleted without a real row
                    // id.
                    if(selectedRow > 0) {
                        deleteEvent(selectedRow);
                    }
                }
			} else if(v.getId() == R.id.img_etl_replay) {
                final ListView lv = (ListView) v.getParent().getParent();
                if(lv != null) {
                    long selectedRow = lv.getItemIdAtPosition(position);
                    // The same guard applies to replay, so replayEvent is never called without a
                    // real row id.
                    if(selectedRow > 0) {
                        replayEvent(selectedRow);
                    }
                }
            }
		}
    	
    }
}
