/*
 * Checks AUtils' rate and invite under Robolectric: online they start the store page and a share
 * chooser, offline they only show a toast.
 */
package com.bravenia.freecashrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AUtilsTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rateAndInviteOpenTheStoreAndTheShareChooser() {
		AUtils.rate(app);
		// The rate link is the market URI for this app's package id.
		assertEquals("market://details?id=com.bravenia.freecashrecharge",
				shadowOf(app).getNextStartedActivity().getDataString());

		AUtils.invite(app, "user-1");
		// invite starts a chooser, so the share intent holding the promo text is read from the
		// chooser's EXTRA_INTENT.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AUtils.getPromoUrl("user-1", "com.bravenia.freecashrecharge"),
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void offlineRateAndInviteShowTheToast() {
		// A null active network makes AUtils see no connection, so both calls show a toast and
		// start nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AUtils.rate(app);
		AUtils.invite(app, "user-1");

		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Please enable wifi or data from settings", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
