/*
 * Tests the invite dialog with a content provider registered in place of the phone's contacts,
 * holding two of them. Picking both and sending must post both numbers, add Rs 1 per contact, mark
 * the user invited and let the next recharge go out; sending with none picked must post nothing.
 */
package com.bravenia.freecashrecharge.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.bravenia.freecashrecharge.AppTestBase;
import com.bravenia.freecashrecharge.DataHouse;
import com.bravenia.freecashrecharge.MainActivity;
import com.bravenia.freecashrecharge.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactListDialogTest extends AppTestBase {

	/** The phone's contacts. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Answers every query with the same two rows, whatever projection or selection is
			// asked.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			cursor.addRow(new Object[] { "Asha", "9000000001" });
			cursor.addRow(new Object[] { "Binu", "9000000002" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void addContacts() {
		// Registered under the contacts authority, so the dialog's query on Phone.CONTENT_URI
		// reaches this provider.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void pickedContactsAreInvitedAndTheRechargeThenGoesOut() {
		DataHouse.setProfileUpdated(app, true);
		server.credit(USER, 100);
		MainActivity activity = startApp();
		fillRecharge(activity, "9876543210", "60");
		// The user was never invited, so this first recharge tap opens the contact dialog instead
		// of sending.
		click(activity, R.id.make_recharge);

		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView contacts = (ListView) dialog.findViewById(R.id.contact_listview);
		// The rows are expected in reverse of the provider's order.
		assertEquals("Binu\n9000000002", contacts.getAdapter().getItem(0));
		assertEquals("Asha\n9000000001", contacts.getAdapter().getItem(1));
		contacts.performItemClick(null, 0, 0);
		contacts.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.send_invite).performClick();
		idle();

		Map<String, String> invite = server.received("contact_detail.php").get(0);
		// Numbers are joined in list order, row 0 first.
		assertEquals("9000000002,9000000001", invite.get("numbers"));
		assertTrue(invite.get("message").contains("id=com.bravenia.freecashrecharge"));
		// 100 + 1 per invited contact = 102, so the recharge has not been sent yet.
		assertEquals(102, server.balance(USER), 0);
		assertTrue(DataHouse.isInvitedEver(app));
		assertFalse(dialog.isShowing());

		// Now that the user is invited, the same tap sends the recharge.
		click(activity, R.id.make_recharge);
		assertEquals("sent successfully.!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.received("redeem.php").size());
	}

	@Test
	public void nothingPickedSendsNothing() {
		// The share button opens the same dialog without going through a recharge.
		click(startApp(), R.id.share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.send_invite).performClick();
		idle();

		assertEquals("Select at least one contact", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("contact_detail.php").isEmpty());
		assertFalse(DataHouse.isInvitedEver(app));
	}
}
