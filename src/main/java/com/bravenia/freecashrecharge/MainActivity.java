/*
 * Launcher screen that, on each create, readies the image loader and a device id, then runs
 * LoadOffers off the main thread. LoadOffers first fetches a settings object and saves its URLs,
 * percentage and share value through DataHouse. It then fetches the offer list from the offer URL
 * it just saved and replaces the stored offer table with it. A progress dialog covers the screen
 * meanwhile; when the task ends, OffersFragment fills the content whether or not the load worked,
 * so offers kept from an earlier run still show offline.
 */
package com.bravenia.freecashrecharge;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bravenia.freecashrecharge.fragments.OffersFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is one instance for the whole process, so it is set up only on the
		// first create and kept across activity restarts.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The id is made once and then reused, so every later start and request carries the same
		// random UUID.
		if (DataHouse.getDiviceId(this) == null)
			DataHouse.setDiviceId(this, UUID.randomUUID().toString());
		new LoadOffers().execute();
	}

	class LoadOffers extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;

		// Parser of actions
		JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage("Loading offers, please wait for a few moments..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back can't dismiss the dialog, so the user waits until the offers are stored or the
			// load fails.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			try {
				// The settings request carries only CountryCode's query text; its params list is
				// empty.
				JSONObject json = jsonParser.makeHttpRequest(CountryCode.URL
						+ CountryCode.GETAppendedData(MainActivity.this), "GET",
						new ArrayList<NameValuePair>());
				// Settings are saved one key at a time, so a missing key throws after the earlier
				// keys were already written and before the offers are touched.
				DataHouse.setOfferUrl(MainActivity.this, json.getString(DataHouse.offer_url));
				DataHouse.setBalanceUrl(MainActivity.this, json.getString(DataHouse.balance_url));
				DataHouse.setUpdateUrl(MainActivity.this, json.getString(DataHouse.updateUrl));
				DataHouse.setRedeemRequestUrl(MainActivity.this, json.getString(DataHouse.redeemRequestUrl));
				DataHouse.setPercentage(MainActivity.this, (float) json.getDouble(DataHouse.percentage));
				DataHouse.setShareValue(MainActivity.this, json.getInt(DataHouse.share_value));

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				CountryCode.POSTAppenedData(MainActivity.this, params);
				// Must come after setOfferUrl above, since the offer list is read from the URL
				// that the settings answer just supplied.
				JSONArray offers = jsonParser.makeHttpRequest(
						DataHouse.getOfferUrl(MainActivity.this), "GET", params)
						.getJSONArray("offers");
				ArrayList<AppContent> allOffers = new ArrayList<AppContent>();
				// Every key is read with a getter that throws, so one offer lacking a field fails
				// the whole load and none are stored.
				for (int i = 0; i < offers.length(); i++) {
					JSONObject offer = offers.getJSONObject(i);
					AppContent appContent = new AppContent();
					appContent.setOfferName(offer.getString("offer_name"));
					appContent.setTrackingUrl(offer.getString("tracking_url"));
					appContent.setPayout((float) offer.getDouble("payout"));
					appContent.setDescription(offer.getString("description"));
					appContent.setActive(offer.getInt("active"));
					appContent.setIconUrl(offer.getString("icon_url"));
					appContent.setOfferId(offer.getInt("offer_id"));
					appContent.setAffiliateId(offer.getInt("aff_name"));
					appContent.setTrick(offer.getString("trick"));
					appContent.setMessage(offer.getString("message"));
					appContent.successrate = offer.getString("success");
					allOffers.add(appContent);
				}
				DatabaseHandler databaseHandler = new DatabaseHandler(MainActivity.this);
				// The old offers are deleted only after the full list parsed, so a failed request
				// leaves the previous table as it was.
				databaseHandler.deleteAllOffer();
				databaseHandler.addAllOffer(allOffers);
				return true;
			} catch (Exception e) {
				// Any failure, network or JSON, is reduced to false; no detail reaches
				// onPostExecute.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On failure only a toast is added; the fragment below then lists what the offer table
			// already holds.
			if (!result)
				ToastM.show(MainActivity.this, "Please connect to internet..!!");
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new OffersFragment()).commit();
		}
	}
}
