/*
 * Invite dialog: on create it copies the phone's contacts into the local contact table, reads them
 * back and lists them with check boxes under the given message. The send button joins the checked
 * numbers with commas and, if online, SendContacts posts them with the device id and a promo link
 * to CountryCode.CONTACT. A "successfull." answer marks the user as invited and closes the dialog;
 * anything else leaves it open with a retry toast. The send step relies on list positions and
 * allContacts sharing one order.
 */
package com.bravenia.freecashrecharge.contact;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenia.freecashrecharge.AUtils;
import com.bravenia.freecashrecharge.CountryCode;
import com.bravenia.freecashrecharge.DataHouse;
import com.bravenia.freecashrecharge.DatabaseHandler;
import com.bravenia.freecashrecharge.JSONParser;
import com.bravenia.freecashrecharge.R;
import com.bravenia.freecashrecharge.ToastM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactListDialog extends Dialog {

	String message;
	ListView contactListView;
	/**
	 * Index i here is row i of the list, since the rows are built from this list in the same
	 * order.
	 */
	ArrayList<MyContacts> allContacts;

	public ContactListDialog(Context context, String message) {
		super(context);
		// Kept until onCreate, which shows it above the list.
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Invite friends");
		setContentView(R.layout.contact_list_dialog);
		((TextView) findViewById(R.id.contact_message)).setText(message);

		// the phone's contacts, kept in the contact table
		DatabaseHandler databaseHandler = new DatabaseHandler(getContext());
		// Cleared first so the table holds only the contacts read now; opening the dialog again
		// does not add them twice.
		databaseHandler.deleteAllContact();
		Cursor cursor = getContext().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor leaves the table empty, so the list shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext())
				databaseHandler.addContact(cursor.getString(0), cursor.getString(1));
			cursor.close();
		}
		// Rows come from the table, so their order is whatever getAllContact returns, not the
		// cursor's.
		allContacts = databaseHandler.getAllContact();

		ArrayList<String> rows = new ArrayList<String>();
		for (MyContacts contact : allContacts)
			rows.add(contact.getName() + "\n" + contact.getPhoneNumber());
		contactListView = (ListView) findViewById(R.id.contact_listview);
		// Multiple choice keeps one checked state per row, read back when sending.
		contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactListView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_multiple_choice, rows));

		findViewById(R.id.send_invite).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String numbers = "";
				SparseBooleanArray checked = contactListView.getCheckedItemPositions();
				// Unchecked or untouched positions read as false; with rows 0 and 2 checked,
				// numbers becomes "n0,n2" with no leading comma.
				for (int i = 0; i < allContacts.size(); i++)
					if (checked.get(i))
						numbers += (numbers.length() > 0 ? "," : "") + allContacts.get(i).getPhoneNumber();

				// The network check comes first, so when offline the user sees the internet toast
				// even with nothing picked.
				if (!AUtils.isNetConnected(getContext()))
					ToastM.show(getContext(), "Please connect to internet..!!");
				else if (numbers.length() == 0)
					ToastM.show(getContext(), "Select at least one contact");
				else
					new SendContacts(numbers).execute();
			}
		});
	}

	class SendContacts extends AsyncTask<Void, Void, Boolean> {
		String numbers;
		JSONParser jsonParser = new JSONParser();

		SendContacts(String numbers) {
			this.numbers = numbers;
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			String diviceId = DataHouse.getDiviceId(getContext());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The device id that MainActivity stored goes out as sub_id.
			params.add(new BasicNameValuePair("sub_id", diviceId));
			params.add(new BasicNameValuePair("numbers", numbers));
			params.add(new BasicNameValuePair("message",
					AUtils.getPromoUrl(diviceId, getContext().getPackageName())));
			// CountryCode adds its own params to the same list before the POST.
			CountryCode.POSTAppenedData(getContext(), params);
			try {
				// Success needs a "Response" equal to "successfull." ignoring case; a missing key,
				// other text or any request error gives false.
				return jsonParser.makeHttpRequest(CountryCode.CONTACT, "POST", params)
						.getString("Response").equalsIgnoreCase("successfull.");
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a success records the invite and closes the dialog; on failure the picks stay
			// checked for another try.
			if (result) {
				DataHouse.setIsInvitedEver(getContext(), true);
				ToastM.show(getContext(), "Invite sent successfully.!");
				dismiss();
			} else {
				ToastM.show(getContext(), "Please try again");
			}
		}
	}
}
