/*
 * Shared setup for the app's Robolectric tests: before each test it makes AsyncTasks run inline,
 * fixes the device id and starts OfferServer with three offers, and after each test it stops the
 * server. The helpers start MainActivity, drain the main looper, click and type into views and
 * read text back, so work started through AsyncTask has finished before a test's next line.
 */
package com.bravenia.freecashrecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import offerserver.OfferServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs each test against the offer server's stand-in, the app's background work done in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String USER = "user-1";
	static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.cash.game";
	static final String TRACKING_URL = OfferServer.BASE + "track.php?offer_id=";

	protected final Application app = RuntimeEnvironment.getApplication();
	protected OfferServer server;

	@Before
	public void startServer() throws Exception {
		// Runs each AsyncTask's background work at once on the calling thread; only its
		// onPostExecute waits on the main looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Set before MainActivity starts, so its null check keeps this id and all requests carry
		// USER.
		DataHouse.setDiviceId(app, USER);
		// Offer 1 links to the store with trick "0", offer 2 to a tracking page with trick "1",
		// offer 3 to a tracking page with trick "0"; their payouts are 2, 1.5 and 1.
		server = OfferServer.start(OfferServer.offer(1, "Cash Game", STORE_URL, 2, "0"),
				OfferServer.offer(2, "Quiz Time", TRACKING_URL + 2, 1.5f, "1"),
				OfferServer.offer(3, "Daily News", TRACKING_URL + 3, 1, "0"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity startApp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the posted onPostExecute, so LoadOffers has shown OffersFragment before the test
		// goes on.
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(MainActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void fillRecharge(MainActivity activity, String number, String amount) {
		type(activity, R.id.mobile_number_recharge, number);
		type(activity, R.id.operator_edit, "Airtel");
		type(activity, R.id.amount_edit, amount);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(MainActivity activity, int id) {
		// Searches the whole window, so views inside the activity's fragments are found too.
		return text(activity.getWindow().getDecorView(), id);
	}
}
