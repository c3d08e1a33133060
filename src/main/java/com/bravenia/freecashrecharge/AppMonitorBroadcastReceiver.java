/*
 * Watches package install and removal broadcasts and, when an installed package matches a stored
 * offer, reports that install to the postback endpoint. onReceive only hands the intent to a new
 * thread, and that thread reads the offers from DatabaseHandler. On a match it starts
 * sendInstallFeedBack, which sends the offer's ids, payout, device id and country code as a GET
 * request. Removal broadcasts start the thread too, but the thread does nothing for them.
 */
package com.bravenia.freecashrecharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppMonitorBroadcastReceiver extends BroadcastReceiver{
	  private String getPackageName(Intent intent)
	  {
	    // Package broadcasts carry data like "package:com.foo.bar", and the scheme-specific part
	    // is the bare package name "com.foo.bar".
	    return intent.getData().getEncodedSchemeSpecificPart();
	  }

	  public void onReceive(Context context, Intent intent)
	  {
	    // The database read happens off the broadcast thread, because onReceive runs on the main
	    // thread.
	    if ((Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) || (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())))
	      new PackageChangedActionThread(context, intent).start();
	  }

	  private class PackageChangedActionThread extends Thread
	  {
	    private Context mContext;
	    private Intent mIntent;

	    public PackageChangedActionThread(Context context, Intent intent)
	    {
	      this.mContext = context;
	      this.mIntent = intent;
	    }

	    public void run()
	    {
	      super.run();
	      String packageName = getPackageName(this.mIntent);
		AppContent appContent = null;

	      if (Intent.ACTION_PACKAGE_ADDED.equals(this.mIntent.getAction())) {
	    	    // The store details address is rebuilt from the package name so it can be matched
	    	    // against the tracking URLs saved with each offer.
	    	    String finalTrack = "https://play.google.com/store/apps/details?id="+packageName;
	    	    DatabaseHandler databaseHandler = new DatabaseHandler(this.mContext);
	    	    ArrayList<AppContent> allOffers = databaseHandler.getAllOffers();
	    	    for(AppContent checker: allOffers) { 
	    	    	// Matching ignores case, and the loop keeps overwriting appContent, so if
	    	    	// several offers match, the last one in list order wins.
	    	    	if(checker.getTrackingUrl().equalsIgnoreCase(finalTrack))
	    	    		appContent = checker;
	    	    }
	    	    // An installed app that matches no offer sends nothing.
	    	    if(appContent == null) {
					return;
				}
				/* Sends the install feedback for the matching offer */
				try {
					new sendInstallFeedBack(mContext,appContent).execute();
				}catch (Exception e) {
					e.printStackTrace();
				}

	      }
	    }
	  }
	  
	  /**
	   * Sends one install report for a matched offer. The only result is whether the request call
	   * returned without throwing.
	   */
	  class sendInstallFeedBack extends AsyncTask<Void, Void, Boolean>{
		    AppContent appContent;
		    Context context;
		    public sendInstallFeedBack(Context context,AppContent content) {
		    	this.context = context;
		    	this.appContent = content;
			}
		    protected void onPreExecute() {
		      super.onPreExecute();
		    }

		    protected Boolean doInBackground(Void[] args)
		    {
			      List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
			      JSONParser jsonParser = new JSONParser();
			      arrayList.add(new BasicNameValuePair("offer_id", ""+appContent.getOfferId()));
			      arrayList.add(new BasicNameValuePair("aff_id", ""+appContent.getAffiliateId()));
			      arrayList.add(new BasicNameValuePair("source", context.getApplicationContext().getPackageName()));
			      arrayList.add(new BasicNameValuePair("payout", ""+appContent.getPayout()));
			      // The device id comes from DataHouse and is null until setDiviceId has stored
			      // one.
			      arrayList.add(new BasicNameValuePair("aff_sub", DataHouse.getDiviceId(context)));
			      arrayList.add(new BasicNameValuePair("aff_sub3", CountryCode.CODE));
			      Boolean sent = false;
			      try{
			    	  // sent becomes true whenever this call returns without an exception. The
			    	  // response itself is not examined.
			    	  jsonParser.makeHttpRequest(
				    		  CountryCode.POST,
				              "GET", arrayList);
				      sent = true;
			      }catch (Exception e) {
			    	  sent = false;
				}
			      return sent;
		    }

		    protected void onPostExecute(final Boolean result)
		    {
		      super.onPostExecute(result);
		    }
	  }
}
