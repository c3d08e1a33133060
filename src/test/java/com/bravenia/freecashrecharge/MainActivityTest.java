/*
 * Starts MainActivity against OfferServer and checks what it stores, how it behaves offline, what
 * the offer rows show and where a tapped offer leads. The list is expected in reverse of the
 * server's order: position 0 is offer 3 and position 2 is offer 1.
 */
package com.bravenia.freecashrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import offerserver.OfferServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startStoresSettingsAndOffersAndShowsTheTabs() {
		// With no id stored, onCreate must make a new one.
		DataHouse.setDiviceId(app, null);
		MainActivity activity = startApp();

		assertNotNull(DataHouse.getDiviceId(app));
		// The settings request must carry country code "IN" for the test device.
		assertEquals("IN", server.received("get_essentials.php").get(0).get(CountryCode.country_code_s));
		assertEquals(OfferServer.BASE + "get_offers.php", DataHouse.getOfferUrl(app));
		assertEquals(OfferServer.BASE + "balance.php", DataHouse.getBalanceUrl(app));
		assertEquals(OfferServer.BASE + "update_profile.php", DataHouse.getUpdateUrl(app));
		assertEquals(OfferServer.BASE + "redeem.php", DataHouse.getRedeemRequestUrl(app));
		assertEquals(OfferServer.PERCENTAGE, DataHouse.getPercentage(app), 0);
		assertEquals(2, DataHouse.getSharevalue(app));
		// All three served offers must end up in the offer table.
		assertEquals(3, new DatabaseHandler(app).getAllOffers().size());

		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		String[] tabs = { "OFFERS", "PROFILE", "RECHARGE" };
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], ((TextView) tabHost.getTabWidget().getChildAt(i)).getText());
	}

	@Test
	public void startWithServerDownShowsToastAndStoredOffers() {
		startApp();
		// The first start fills the offer table; with the server down the second start fails but
		// still lists those three stored offers.
		server.stop();
		MainActivity activity = startApp();

		assertEquals("Please connect to internet..!!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, offerList(activity).getAdapter().getCount());
	}

	@Test
	public void offerRowsShowNameStatusSuccessRateAndPayout() {
		ListView list = offerList(startApp());
		// Position 1 is offer 2, with payout 1.5 and success "92".
		View row = list.getAdapter().getView(1, null, list);

		assertEquals("Quiz Time", text(row, R.id.offer_name));
		assertEquals("Install and open Quiz Time", text(row, R.id.offer_status));
		assertEquals("Success rate: 92%", text(row, R.id.message));
		// 1.5 payout × 0.5 percentage × 60 = 45.
		assertEquals("Rs. 45", text(row, R.id.payout));
		// A drawable is expected even though the server's icon_url is empty.
		assertNotNull(((ImageView) row.findViewById(R.id.offer_icon)).getDrawable());
	}

	@Test
	public void storeOfferOpensItsLink() {
		// Position 2 is offer 1, whose store link is opened straight away with ACTION_VIEW.
		clickOffer(startApp(), 2);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE_URL, intent.getDataString());
	}

	@Test
	public void otherOfferOpensTrackingPageAndFollowsItsRedirects() {
		MainActivity activity = startApp();
		clickOffer(activity, 0);
		ShadowWebView page = shadowOf(offerPage());
		// Offer 3's tracking URL gets source, aff_sub and aff_sub3 appended before it loads.
		assertEquals(TRACKING_URL + 3 + "&source=com.bravenia.freecashrecharge&aff_sub=" + USER + "&aff_sub3=IN",
				page.getLastLoadedUrl());

		// Redirects to a market link or to an .apk must each start an activity: the market link
		// with its own URI, the .apk link as ACTION_VIEW.
		page.getWebViewClient().shouldOverrideUrlLoading(offerPage(), "market://details?id=com.daily.news");
		assertEquals("market://details?id=com.daily.news", shadowOf(app).getNextStartedActivity().getDataString());
		page.getWebViewClient().shouldOverrideUrlLoading(offerPage(), "http://api.example/news.apk");
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		// Offer 2 has trick "1"; its redirect to the store only shows a toast and starts no
		// activity.
		clickOffer(activity, 1);
		shadowOf(offerPage()).getWebViewClient().shouldOverrideUrlLoading(offerPage(), STORE_URL);
		assertEquals("Offer paused..please try again", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	static ListView offerList(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.offer_listview);
	}

	static void clickOffer(MainActivity activity, int position) {
		ListView list = offerList(activity);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The WebView of the latest full-screen offer dialog. */
	static WebView offerPage() {
		WebView page = null;
		// Every shown dialog is checked and the last one holding a WebView wins, so the page of a
		// second opened offer replaces the first.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			if (content instanceof WebView)
				page = (WebView) content;
		}
		assertTrue(page != null);
		return page;
	}
}
