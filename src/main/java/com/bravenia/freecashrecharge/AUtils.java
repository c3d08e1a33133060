/*
 * Helpers that start sharing actions from any Context: opening the app's own store page, building
 * an invite message with a referral code, and sending that message through a share chooser. Both
 * actions first call isNetConnected and show the same long toast instead of starting anything when
 * there is no usable network, so an action never starts while offline.
 */
package com.bravenia.freecashrecharge;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

public class AUtils {

	public static void rate(Context context) {
		if (isNetConnected(context)) {
			// The market scheme opens the store app's page for this package.
			// FLAG_ACTIVITY_NEW_TASK is required because the caller may pass a non-Activity
			// context, and starting an activity from such a context without the flag throws.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + context.getPackageName()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Toast.makeText(context,
					"Please enable wifi or data from settings",
					Toast.LENGTH_LONG).show();
		}
	}

	public static String getPromoUrl(String reffCode, String appId) {
		// The referrer value is percent-encoded (%3D is '=', %26 is '&'), so it reaches the store
		// as one parameter. For example, reffCode "ab12" decodes to
		// utm_source=invite_friend&utm_medium=ab12.
		return "Hey guys take a look at Fundo Recharge.Its 100% Free"
				+ "-"
				+ "https://play.google.com/store/apps/details?id=" + appId
				+ "&referrer=utm_source%3Dinvite_friend%26utm_medium%3D"
				+ reffCode;

	}

	public static boolean isNetConnected(Context ctx) {
		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null with no active network, and the && short-circuit then
		// returns false before either later call runs.
		return (connMgr.getActiveNetworkInfo() != null
				&& connMgr.getActiveNetworkInfo().isAvailable() && connMgr
				.getActiveNetworkInfo().isConnected());
	}

	public static void invite(Context context, String reffCode) {
		if (isNetConnected(context)) {
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent
					.putExtra(android.content.Intent.EXTRA_SUBJECT, ""/* subject */);
			sharingIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							getPromoUrl(
									reffCode,
									context.getApplicationContext()
											.getPackageName()));
			// The chooser also needs NEW_TASK, for the same non-Activity context reason as in
			// rate.
			Intent i = Intent.createChooser(sharingIntent, "Share using");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Toast.makeText(context,
					"Please enable wifi or data from settings",
					Toast.LENGTH_LONG).show();
		}

	}

}
