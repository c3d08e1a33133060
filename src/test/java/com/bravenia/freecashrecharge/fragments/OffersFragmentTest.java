/*
 * Tests OffersFragment against OfferServer: the wallet text, the profile form and the recharge
 * form, each as seen after startApp. Where a test needs the recharge checks passed, it sets the
 * profile and invite flags through DataHouse first. The wallet shows the server's balance as a
 * float, so a balance of 120 reads "Rs. 120.0".
 */
package com.bravenia.freecashrecharge.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravenia.freecashrecharge.AppTestBase;
import com.bravenia.freecashrecharge.DataHouse;
import com.bravenia.freecashrecharge.MainActivity;
import com.bravenia.freecashrecharge.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class OffersFragmentTest extends AppTestBase {

	@Test
	public void balanceShowsTheWallet() {
		server.credit(USER, 120);

		assertEquals("Rs. 120.0", text(startApp(), R.id.earntext));
	}

	@Test
	public void profileFromDataHouseIsSentAndCompleted() {
		DataHouse.setProfileName(app, "Ravi Kumar");
		DataHouse.setProfileEmail(app, "ravi@mail.example");
		DataHouse.setProfileNumber(app, "9876543210");
		DataHouse.setProfileState(app, "Kerala");
		DataHouse.setProfileGender(app, "Female");
		MainActivity activity = startApp();
		assertEquals("Ravi Kumar", text(activity, R.id.profile_name_edit));

		// Only the state is changed; the other fields keep what DataHouse held.
		type(activity, R.id.profile_state_edit, "Goa");
		click(activity, R.id.submit_profile);

		Map<String, String> profile = server.profiles.get(USER);
		assertEquals("Ravi Kumar", profile.get("Name"));
		// The server keys each profile by its RegID param, which must therefore be the user id.
		assertEquals("Goa", profile.get("State"));
		assertEquals("Female", profile.get("Gender"));
		assertEquals("Goa", DataHouse.getProfileState(app));
		assertEquals("updated successfully.!", ShadowToast.getTextOfLatestToast());
		assertTrue(DataHouse.isProfileCompleted(app));
	}

	@Test
	public void invalidProfileEntriesAreNotSent() {
		MainActivity activity = startApp();
		type(activity, R.id.profile_name_edit, "Ravi Kumar");
		type(activity, R.id.profile_email_edit, "ravi-at-mail");
		click(activity, R.id.submit_profile);
		assertEquals("Invalid email.!!", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.profile_email_edit, "ravi@mail.example");
		type(activity, R.id.profile_number_edit, "98765");
		click(activity, R.id.submit_profile);
		assertEquals("Invalid mobile number.!!", ShadowToast.getTextOfLatestToast());

		// Both bad entries stop the form before any request is made.
		assertTrue(server.received("update_profile.php").isEmpty());
		assertFalse(DataHouse.isProfileCompleted(app));
	}

	@Test
	public void rechargeIsSentAndLowersTheBalance() {
		DataHouse.setProfileUpdated(app, true);
		DataHouse.setIsInvitedEver(app, true);
		server.credit(USER, 100);
		MainActivity activity = startApp();
		fillRecharge(activity, "9876543210", "60");
		click(activity, R.id.make_recharge);

		Map<String, String> redeem = server.received("redeem.php").get(0);
		assertEquals("9876543210", redeem.get("mobile_number"));
		assertEquals("TopUp", redeem.get("type"));
		assertEquals("sent successfully.!", ShadowToast.getTextOfLatestToast());
		// 100 − 60 = 40, and the wallet text must update right after the answer.
		assertEquals("Rs. 40.0", text(activity, R.id.earntext));
		assertEquals(40, server.balance(USER), 0);
	}

	@Test
	public void refusedRechargeKeepsTheBalance() {
		DataHouse.setProfileUpdated(app, true);
		DataHouse.setIsInvitedEver(app, true);
		server.credit(USER, 100);
		MainActivity activity = startApp();
		// The server now holds 50 while the screen still shows 100, so the 60 recharge is refused.
		server.credit(USER, -50);
		fillRecharge(activity, "9876543210", "60");
		click(activity, R.id.make_recharge);

		assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
		// A refused recharge leaves the wallet text as it was.
		assertEquals("Rs. 100.0", text(activity, R.id.earntext));
	}

	@Test
	public void balanceLoadLeftOnPauseIsDoneOnResume() {
		server.credit(USER, 120);
		List<Runnable> waiting = new ArrayList<>();
		// Tasks are queued instead of run, so the test decides when each background job runs.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the first queued task, the offer load from onCreate; its onPostExecute then queues
		// exactly one more task.
		waiting.remove(0).run();
		idle();
		assertEquals(1, waiting.size());

		controller.pause();
		idle();
		// After the pause, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With tasks running inline again, resuming must load the wallet and show it.
		controller.resume();
		idle();
		assertEquals("Rs. 120.0", text(controller.get(), R.id.earntext));
	}

	@Test
	public void rechargeChecksEntriesProfileAndBalance() {
		DataHouse.setIsInvitedEver(app, true);
		server.credit(USER, 100);
		MainActivity activity = startApp();
		// Each row holds a number, an amount and the expected toast; with the invite flag set but
		// not the profile flag, the third row fails only on the profile.
		String[][] cases = { { "98765", "60", "Invalid mobile number..!!" },
				{ "9876543210", "40", "amount should be greater than or equal to Rs. 50..!!" },
				{ "9876543210", "60", "Complete profile first" } };
		for (String[] entry : cases) {
			fillRecharge(activity, entry[0], entry[1]);
			click(activity, R.id.make_recharge);
			assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
		}

		DataHouse.setProfileUpdated(app, true);
		// The profile is now complete, but 150 is above the 100 in the wallet.
		fillRecharge(activity, "9876543210", "150");
		click(activity, R.id.make_recharge);
		assertEquals("Enter valid amount.you need to have min 50 your wallet", ShadowToast.getTextOfLatestToast());
		// None of the five taps may reach redeem.php.
		assertTrue(server.received("redeem.php").isEmpty());
	}
}
