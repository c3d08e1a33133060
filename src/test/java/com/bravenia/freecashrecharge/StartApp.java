package com.bravenia.freecashrecharge;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the app's launcher activity in its host, Robolectric, against
 * the offer server's stand-in (started with three offers by AppTestBase), and what its screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		// A credit of 75 so the wallet line shows a known amount, "Rs. 75.0".
		server.credit(USER, 75);
		MainActivity activity = startApp();

		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++)
			System.out.println("tab: " + ((TextView) tabs.getChildAt(i)).getText());
		System.out.println("wallet: " + text(activity, R.id.earntext));
		ListView list = (ListView) activity.findViewById(R.id.offer_listview);
		ListAdapter offers = list.getAdapter();
		// Prints each row as name | status | success rate | payout, in list order.
		for (int i = 0; i < offers.getCount(); i++) {
			View row = offers.getView(i, null, list);
			System.out.println("offer: " + text(row, R.id.offer_name) + " | " + text(row, R.id.offer_status)
					+ " | " + text(row, R.id.message) + " | " + text(row, R.id.payout));
		}
	}
}
