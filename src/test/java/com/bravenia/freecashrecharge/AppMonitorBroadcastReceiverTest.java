/*
 * Delivers package-installed broadcasts to the app's manifest receiver and checks on OfferServer
 * that only the install matching a stored offer is posted back and credited.
 */
package com.bravenia.freecashrecharge;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AppMonitorBroadcastReceiverTest extends AppTestBase {

	@Test
	public void installOfAStoredOfferIsReportedAndCredited() throws Exception {
		startApp();
		// This package matches no stored offer; the next one is the id in offer 1's store link.
		packageAdded("com.other.app");
		packageAdded("com.cash.game");

		List<Map<String, String>> postbacks = server.received("postback.php");
		// The postback may land after onReceive returns, so this polls for up to 100 × 50 ms = 5
		// s, then waits 200 ms more so that a second postback would also be counted.
		for (int wait = 0; postbacks.isEmpty() && wait < 100; wait++) {
			Thread.sleep(50);
			postbacks = server.received("postback.php");
		}
		Thread.sleep(200);
		assertEquals(1, server.received("postback.php").size());
		assertEquals("1", postbacks.get(0).get("offer_id"));
		assertEquals(USER, postbacks.get(0).get("aff_sub"));
		// Offer 1 pays 2, so the credit is 2 × 0.5 percentage × 60 = 60.
		assertEquals(60, server.balance(USER), 0);
	}

	/** Hands PACKAGE_ADDED to the receivers that the manifest registers for it, as the system does. */
	void packageAdded(String packageName) throws ReflectiveOperationException {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must be declared for this action, or the test fails before calling
		// it.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
	}
}
