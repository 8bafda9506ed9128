/*
 * Turns rows of contact-location records into list items that show a formatted time and a contact
 * label, with one delete button per row. getView gives that button a listener bound to the row
 * position. The listener gets the row id through the ListView and calls deleteLocationEntry, which
 * removes the record through ContactLocDetailsProvider.
 */
package com.torrora.android.apps.knowmylocation.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torrora.android.apps.knowmylocation.ContactHandler;
import com.torrora.android.apps.knowmylocation.DateUtil;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsProvider;

public class KMLListCursorAdapter extends SimpleCursorAdapter {

	private Context context;

    private static String TAG="KMLListCursorAdapter";

	public KMLListCursorAdapter(Context context, String[] from, int[] to) {
        // Starts with a null cursor and no flags; rows appear only once a cursor is swapped in.
        super(context, R.layout.contact_loc_list_item, null, from, to, 0);
        this.context = context;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageButton imgCLLDel = (ImageButton) view.findViewById(R.id.img_cll_delete);
        if(imgCLLDel != null) {
            // Non-focusable so the row still receives list clicks; a new listener is set on each
            // call, so a recycled view acts on its current position.
            imgCLLDel.setFocusable(false);
            imgCLLDel.setOnClickListener(new onMyClick(position));
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The parent first applies the from/to column mapping, then the time and contact text are
        // set here, replacing whatever the mapping wrote to those views.
        super.bindView(view, context, cursor);
        TextView txtCllTime = (TextView) view.findViewById(R.id.txt_cll_time);
        TextView txtCllContact = (TextView) view.findViewById(R.id.txt_cll_contact);

        if(txtCllTime != null) {
            long ts = cursor.getLong(cursor.getColumnIndex(ContactLocDetailsProvider.TIME_STAMP));
            txtCllTime.setText(DateUtil.getDate(ts));
        }
        if(txtCllContact != null) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactLocDetailsProvider.CONTACT_ID));
            String contactName = null;
            // The label falls back to the stored phone number when the contact id is null or
            // empty, or when no contact name is found for it.
            if(contactId != null && contactId.length() > 0) {
                contactName = ContactHandler.getContactNameFromContactId(context, contactId);
                if(contactName == null || contactName.length() == 0) {
                    contactName = cursor.getString(cursor.getColumnIndex(ContactLocDetailsProvider.PHONE_NUMBER));
                }
            } else {
                contactName = cursor.getString(cursor.getColumnIndex(ContactLocDetailsProvider.PHONE_NUMBER));
            }
            txtCllContact.setText(contactName);
        }
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

    /**
     * Package-private; builds CONTENT_URI/id, e.g. id 12 gives CONTENT_URI/12, and deletes that
     * single record through the content resolver.
     */
    void deleteLocationEntry(long id) {
        Uri uri = Uri.parse(ContactLocDetailsProvider.CONTENT_URI + "/" + id);
        Log.d(TAG,"Deleted location entry with id "+id);
        getContext().getContentResolver().delete(uri,null,null);
    }

    public class onMyClick implements View.OnClickListener {

        private final int position;
        public onMyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.img_cll_delete) {
                // The ListView must be exactly two parents up, so the button has to sit directly
                // in the row's root layout; ids of zero or below are ignored.
                final ListView lv = (ListView) v.getParent().getParent();
                if(lv != null) {
                    long selectedRow = lv.getItemIdAtPosition(position);
                    if(selectedRow > 0) {
                        deleteLocationEntry(selectedRow);
                    }
                }
            }
        }

    }

}
