/*
 * Lists the saved auto-respond entries, one row per cursor row, and lets the user delete each
 * entry from its row. bindView first applies the usual column-to-view mapping, then replaces the
 * contact text with a name looked up from the stored contact id. getView gives each row's delete
 * button a listener that holds that row's position. On a click, the listener reads the row id from
 * the list and deletes the matching record through the content resolver.
 */
package com.torrora.android.apps.knowmylocation.autorespondlist;

import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_CONTACT_ID;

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
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesProvider;

public class AutoRespondCursorAdapter extends SimpleCursorAdapter {
	private static String TAG = "AutoRespondCursorAdapter";
	private Context context;

	public AutoRespondCursorAdapter(Context context,
			String[] from, int[] to) {
		// The cursor starts as null, so the list stays empty until a cursor is supplied later.
		// Flag 0 turns on neither auto-requery nor a content observer.
		super(context, R.layout.auto_respond_list_item, null, from, to, 0);
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The button is looked up on every call, recycled rows included, and gets a fresh
		// listener. This keeps the stored position in step with the row the view now shows.
		ImageButton imgArlDel = (ImageButton) v.findViewById(R.id.img_arl_delete);
		
		if (imgArlDel != null) {
			// A focusable button inside a ListView row stops the row itself from taking item
			// clicks, so focus is turned off.
			imgArlDel.setFocusable(false);
			imgArlDel.setOnClickListener(new onMyClick(position));
		}
		return v;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cur) {
		super.bindView(view, context, cur);
		// An empty cursor has no current row to read a contact id from, so the name lookup is
		// skipped.
		if (cur != null && cur.getCount() != 0) {
			TextView txtArlContact = (TextView) view.findViewById(R.id.txt_arl_contact);
			if (txtArlContact != null) {
				// The id from the contact column is turned into a display name, which overwrites
				// any text the from/to mapping set on this view.
				String contactId = cur.getString(cur
						.getColumnIndex(CLMN_CP_CONTACT_ID));
				String contactName = ContactHandler.getContactNameFromContactId(context, contactId);
				txtArlContact.setText(contactName);
			}
		}
	}
	
	public class onMyClick implements View.OnClickListener  {
		private final int position;
		
		public onMyClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_arl_delete) {
				// Going up two levels assumes the button sits one level inside the row and the row
				// is a direct child of the ListView. Any other nesting makes this cast fail.
				ListView lv = (ListView) v.getParent().getParent();
				if (lv != null) {
					long rowId = lv.getItemIdAtPosition(position);
					// Only positive ids are deleted. A position outside the list reports an
					// invalid id of -1 and is skipped.
					if (rowId > 0) {
						deleteAutoRespondEntry( rowId);
					}
				}
			}
		}
	}
	
	private void deleteAutoRespondEntry(long id) {
		// The row URI is the provider's content URI plus "/" and the id; for example, id 7 gives
		// CONTENT_URI/7.
		Uri uri = Uri.parse(ContactPreferencesProvider.CONTENT_URI + "/" + id);
		Log.d(TAG, "Deleted auto respond entry with id " + id);
		getContext().getContentResolver().delete(uri, null, null);
	}
}
