/*
 * Builds a three-tab screen with an offer list, a profile form and a recharge form, all tied to a
 * wallet balance fetched from a server. When the view is created it sets up the tabs, fills the
 * profile form from DataHouse and starts BalChecker. BalChecker writes its result into the shared
 * amount field and the earnings label. The recharge button reads amount to decide whether a
 * request may be sent, and RechargeData subtracts the requested sum from amount after a successful
 * post. ProfileUpdateData reads the profile back from DataHouse, so isValidEntry must save the
 * form before that task runs.
 */
package com.bravenia.freecashrecharge.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenia.freecashrecharge.AUtils;
import com.bravenia.freecashrecharge.AppContent;
import com.bravenia.freecashrecharge.CountryCode;
import com.bravenia.freecashrecharge.DataHouse;
import com.bravenia.freecashrecharge.JSONParser;
import com.bravenia.freecashrecharge.OfferAdapter;
import com.bravenia.freecashrecharge.R;
import com.bravenia.freecashrecharge.ToastM;
import com.bravenia.freecashrecharge.contact.ContactListDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fragment holding three tabs; views are looked up in onViewCreated, and the background tasks
 * below read and update its fields.
 */
public class OffersFragment extends Fragment{

	TabHost tabHost;
	ListView offerListView;
	EditText nameEdit,numberEdit,stateEdit,emailEdit;
	RadioButton maleradio,femaleradio;
	RadioButton topUp,special;
	Button submitProfile;
	/**
	 * Current gender choice, changed by the two gender radio listeners and saved by isValidEntry.
	 */
	String genderString="Male";
	TextView earnText;
	
	/**
	 * Current balance task; onResume replaces it with a new one when the previous task was
	 * cancelled.
	 */
	BalChecker balChecker;
	
	//	recharge details
	EditText rechargeNumber,rechargeOperator,rechargeAmount;
	Button rechargeDone;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The inflated layout must contain a TabHost with the platform tabhost id and the content
		// views tab1, tab2 and tab3.
		return inflater.inflate(R.layout.fragment_offers, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		tabHost=(TabHost)view.findViewById(android.R.id.tabhost);
		// setup() has to run before any addTab call, because this TabHost was found by id and not
		// through a tab activity.
		tabHost.setup();
		
		offerListView=(ListView)view.findViewById(R.id.offer_listview);
		
		addviewTab("tag1", "OFFERS", R.id.tab1);
		addviewTab("tag2", "PROFILE", R.id.tab2);
		addviewTab("tag3", "RECHARGE", R.id.tab3);
		
		// Styles every indicator as transparent with white text, then marks the selected tab with
		// a white background and black text.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			((TextView) tabHost.getTabWidget().getChildAt(i)).setTextColor(Color.WHITE);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.WHITE);
		((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())).setTextColor(Color.BLACK);

		// Repeats the same styling on each tab change, so only the new current tab is highlighted.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
				{
					tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
					((TextView) tabHost.getTabWidget().getChildAt(i)).setTextColor(Color.WHITE);
				}
				
				tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.WHITE);
				((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())).setTextColor(Color.BLACK);
			}
		});

		//		main tab 1 - offers list
		earnText=(TextView)view.findViewById(R.id.earntext);
		
		// amount is still 0 here, so the label reads "Rs. 0.0" until BalChecker finishes.
		earnText.setText("Rs. "+amount);
		
		offerListView.setAdapter(new OfferAdapter(getActivity()));
		offerListView.setDivider(new ColorDrawable(Color.BLACK));
		offerListView.setDividerHeight(3);
		
		offerListView.setOnItemClickListener(new ListView.OnItemClickListener() 
		{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		{
			// Relies on each row's tag being the AppContent for that row.
			final AppContent appContent=(AppContent)view.getTag();
			// Store-app links open straight through an ACTION_VIEW intent; any other link gets
			// tracking parameters appended and opens in the in-app WebView dialog.
			if(appContent.getTrackingUrl().contains("https://play.google.com/store/apps")){
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(appContent.getTrackingUrl())));
			}
			else{
				showOfferDialog(appendData(appContent), appContent);
			}
		   }
		});
		
		
	//		************** main tab 2- Profile Edit  **************
		
		nameEdit=(EditText)view.findViewById(R.id.profile_name_edit);
		numberEdit=(EditText)view.findViewById(R.id.profile_number_edit);
		emailEdit=(EditText)view.findViewById(R.id.profile_email_edit);
		stateEdit=(EditText)view.findViewById(R.id.profile_state_edit);
		
		maleradio=(RadioButton)view.findViewById(R.id.male_radio);
		femaleradio=(RadioButton)view.findViewById(R.id.female_radio);
		
		submitProfile=(Button)view.findViewById(R.id.submit_profile);
		
		
		// A null value means nothing was saved for that field, so the field stays empty.
		if(DataHouse.getProfileName(getActivity())!=null)
			nameEdit.setText(DataHouse.getProfileName(getActivity()));
		
		if(DataHouse.getProfileNumber(getActivity())!=null)
			numberEdit.setText(DataHouse.getProfileNumber(getActivity()));
		
		if(DataHouse.getProfileEmail(getActivity())!=null)
			emailEdit.setText(DataHouse.getProfileEmail(getActivity()));
		
		if(DataHouse.getProfileState(getActivity())!=null)
			stateEdit.setText(DataHouse.getProfileState(getActivity()));
		
		// Any stored gender other than "female" (any case) leaves the default Male.
		if(DataHouse.getProfileGender(getActivity())!=null)
		{
			if(DataHouse.getProfileGender(getActivity()).equalsIgnoreCase("female"))
				genderString="Female";
		}
		
		// These setChecked calls run before the listeners are attached, so they do not change
		// genderString.
		if(genderString.equalsIgnoreCase("Male")){
			maleradio.setChecked(true);
			femaleradio.setChecked(false);
		}
		else{
			femaleradio.setChecked(true);
			maleradio.setChecked(false);
		}
			
		
		// The two gender listeners keep each other opposite. Checking female fires its listener,
		// which unchecks male. That fires the male listener, which briefly sets "Male". Control
		// then returns to the female listener, which sets "Female". So the radio the user tapped
		// always decides the final value.
		maleradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				femaleradio.setChecked(!isChecked);
				genderString="Male";
			}
		});
		
		femaleradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				maleradio.setChecked(!isChecked);
				genderString="Female";
			}
		});
		
		// isValidEntry both validates the form and saves it to DataHouse, and the task then sends
		// the saved values.
		submitProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AUtils.isNetConnected(getActivity())){
					if(isValidEntry()){
					new ProfileUpdateData().execute();
					}
				}
				else{
					ToastM.show(getActivity(), "Please connect to internet..!!");
				}
			}
		});
		
		
		
		
		//		recharge tab 3
		rechargeNumber=(EditText)view.findViewById(R.id.mobile_number_recharge);
		rechargeOperator=(EditText)view.findViewById(R.id.operator_edit);
		rechargeAmount=(EditText)view.findViewById(R.id.amount_edit);
		rechargeDone=(Button)view.findViewById(R.id.make_recharge);
		
		topUp=(RadioButton)view.findViewById(R.id.top_up_radio);
		special=(RadioButton)view.findViewById(R.id.special_radio);
		
		
		// Same opposite-pairing as the gender radios. rechargeType ends as the type of the tapped
		// radio, because its listener assigns last.
		topUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				special.setChecked(!isChecked);
				rechargeType="TopUp";
			}
		});
		
		special.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				topUp.setChecked(!isChecked);
				rechargeType="Special";
			}
		});
		
		
		// Checks run in this order: network, form fields, completed profile, wallet of at least 50
		// with a non-empty amount, requested amount no more than the balance, requested amount
		// above 10, then invitation history. For example, with a balance of 75.5 a request of 60
		// passes, while 80 shows the wallet toast.
		rechargeDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!AUtils.isNetConnected(getActivity())){
					ToastM.show(getActivity(), "Please connect to internet..! then try again");
				}
				else
				if(isValidAll()){

					if(DataHouse.isProfileCompleted(getActivity()))
					{
						if((amount>=50)&&(rechargeAmount.getText().toString().trim().length()>0))
							if(Integer.parseInt(rechargeAmount.getText().toString())<=amount)
								if(Integer.parseInt(rechargeAmount.getText().toString())>10)
								{
						
									// If the user has never invited anyone, the invite dialog is
									// shown instead and no recharge request is sent.
									if(DataHouse.isInvitedEver(getActivity()))
									{
										new RechargeData().execute();
									}
									else
									{
										ContactListDialog contactListDialog=new ContactListDialog(getActivity(), "Its mandatory to invite some friends atleast once to get paid.Invite your contact @Rs1 per friend instant and @Rs "+DataHouse.getSharevalue(getActivity())+" when they install.We will send the invite message without any cost");
										contactListDialog.show();
									}
								}
					
								else
									ToastM.show(getActivity(), "Enter valid amount.you need to have min 50 your wallet");
							else
								ToastM.show(getActivity(), "Enter valid amount.you need to have min 50 your wallet");
						else
							ToastM.show(getActivity(), "Enter valid amount.you need to have min 50 your wallet");
					}
					else{
						ToastM.show(getActivity(), "Complete profile first");
					}
					
				}
				
			}
		});
		
		// The share button opens the same contact dialog with a "Share It" message.
		view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ContactListDialog dialog=new ContactListDialog(getActivity(), "Share It");
				dialog.show();
			}
		});

		// Starts a balance fetch on every view creation; its progress dialog cannot be cancelled
		// by the user.
		balChecker=new BalChecker();
		balChecker.execute();
	
	}
	
	@Override
	public void onPause() {
		try {
			// Cancels an unfinished fetch on pause, so onResume will see isCancelled() and start a
			// new one. Exceptions here are ignored.
			if(balChecker.getStatus()!=AsyncTask.Status.FINISHED)
				balChecker.cancel(true);
		} catch (Exception e) {
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only a cancelled task is replaced; a task that finished normally is not rerun, so a
		// plain resume does not refresh the balance.
		if(balChecker.isCancelled()){
			balChecker=new BalChecker();
			balChecker.execute();
		}
	}
	
	@Override
	public void onDestroy() {
		try {
			// Cancelling a task that has already finished has no effect, so this is called
			// unconditionally.
			balChecker.cancel(true);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	/**
	 * Checks the recharge fields in order and shows a toast for the first failure only. The number
	 * must be exactly 10 characters, the operator at least 3, and the amount non-empty and at
	 * least 50. For example, "49" shows the amount toast and "50" returns true. Text is not
	 * trimmed here.
	 */
	public boolean isValidAll(){
		boolean b=false;

		if((rechargeNumber.getText().toString()!=null)&&(rechargeNumber.getText().toString().length()==10)){
			if((rechargeOperator.getText().toString()!=null)&&rechargeOperator.getText().toString().length()>=3){
				if((rechargeAmount.getText().toString()!=null)&&(rechargeAmount.getText().toString().length()>=1)){
					if(Integer.parseInt(rechargeAmount.getText().toString())<50){
						ToastM.show(getActivity(), "amount should be greater than or equal to Rs. 50..!!");
					}
					else
						b=true;
				}
				else
					ToastM.show(getActivity(), "Invalid amount..!!");
			}
			else{
				ToastM.show(getActivity(), "Invalid operator..!!");
			}
		}
		else{
			ToastM.show(getActivity(), "Invalid mobile number..!!");
		}
				
				return b;
	}
	
	
	/**
	 * Adds one tab whose indicator is a custom inflated view carrying the label, with contentId as
	 * the tab body.
	 */
	void addviewTab(String tag, String label, int contentId) 
	{
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		// With a null root, the attachToRoot flag has no effect and the view is returned
		// unattached.
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.tablay, null, true);
		TextView tabText=(TextView) v.findViewById(R.id.tabtxt);
		tabText.setText(label);
		spec.setContent(contentId);
		spec.setIndicator(v);
		tabHost.addTab(spec);	
	}
	
	private String appendData(AppContent content)
	{
		// Joins with "&", so the tracking URL is expected to already carry a query string. For
		// example, "...?id=1" becomes "...?id=1&source=<package>&aff_sub=<device
		// id>&aff_sub3=<code>".
		return content.getTrackingUrl()+"&source="+getActivity().getPackageName()+"&aff_sub="+DataHouse.getDiviceId(getActivity())+"&aff_sub3="+CountryCode.CODE;
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void showOfferDialog(String link,final AppContent content)
	{
		// The spinner is shown over the WebView dialog and is dismissed in the store-link branch
		// below.
		final ProgressDialog progressDialog=new ProgressDialog(getActivity());
		progressDialog.setProgress(0);
		progressDialog.setMessage("Please wait for some moments..");
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		final WebView browser=new WebView(getActivity());
		
		// A full-screen translucent dialog with no title bar hosts the WebView.
		final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(browser);
		dialog.show();
		
		progressDialog.show();
		
		browser.setWebViewClient(new WebViewClient(){
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("market://")||url.contains("https://play.google.com/store/apps")) {
					// A trick value of "0" lets the store link open; any other value shows the
					// paused toast. Both cases close the spinner and the dialog.
					if(content.getTrick().equalsIgnoreCase("0"))
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
					else
						ToastM.show(getActivity(), "Offer paused..please try again");
					progressDialog.dismiss();
		            dialog.dismiss();
		        } 
				else if (url.endsWith(".apk")){
		            // An .apk link is handed to whatever app handles ACTION_VIEW, and the WebView
		            // dialog is closed.
		            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
					dialog.dismiss();
				}
					else {
				    browser.loadUrl(url);
				}
				return true;
			}
		});
		
		// A default WebChromeClient is attached so the page gets standard browser-chrome
		// callbacks.
		browser.setWebChromeClient(new WebChromeClient());
		
		browser.loadUrl(link);
}
		/**
		 * Returns false for null; otherwise the whole text must match the platform email pattern.
		 */
		public boolean isValidEmail(CharSequence target) {
		    if (target == null) {
		        return false;
		    } else {
		        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		    }
		}
		

		/**
		 * Trims each field before checking it: name at least 3 characters, email matching the
		 * pattern, number at least 10, state at least 2. For example, "  Al " trims to "Al" and
		 * fails the name check. On success it saves the untrimmed texts and genderString to
		 * DataHouse, which ProfileUpdateData then sends.
		 */
		public boolean isValidEntry(){
			boolean b=false;

			if((nameEdit.getText().toString()!=null)&&(nameEdit.getText().toString().trim().length()>=3)){
				if((emailEdit.getText().toString()!=null)&&(isValidEmail(emailEdit.getText().toString().trim()))){
					if((numberEdit.getText().toString()!=null)&&numberEdit.getText().toString().trim().length()>=10){
						if((stateEdit.getText().toString()!=null)&&stateEdit.getText().toString().trim().length()>=2){
							b=true;

							DataHouse.setProfileName(getActivity(), nameEdit.getText().toString());
							DataHouse.setProfileEmail(getActivity(), emailEdit.getText().toString());
							DataHouse.setProfileNumber(getActivity(), numberEdit.getText().toString());
							DataHouse.setProfileState(getActivity(), stateEdit.getText().toString());
							DataHouse.setProfileGender(getActivity(), genderString);
						}
						else{
							ToastM.show(getActivity(), "Invalid state.!!");	
						}
					}
					else{
						ToastM.show(getActivity(), "Invalid mobile number.!!");
					}
				}
				else{
					ToastM.show(getActivity(), "Invalid email.!!");
				}
			}
			else{
				ToastM.show(getActivity(), "Invalid name.!!");
			}
					
					return b;
		}
		
		/**
		 * Wallet balance in rupees. BalChecker sets it and a successful recharge lowers it; the
		 * recharge gate compares against it.
		 */
		float amount=0;
		/**
		 * Form keys used in the balance and recharge posts.
		 */
		private final String sub_id = "sub_id";
		private final String mobile_number = "mobile_number";
		private final String operator = "operator";
		private final String amountID = "amount";
		private final String type = "type";
		private final String pending = "pending";
		private final String submission_date = "submission_date";
	
		
		
		/**
		 * Default type sent with a recharge until a type radio changes it.
		 */
		String rechargeType="TopUp";
		
		/**
		 * Sends the saved profile to the update URL and marks the profile as updated on success.
		 */
		class ProfileUpdateData extends AsyncTask<Void, Void, Boolean>{
			ProgressDialog progressDialog;
			
			// Parser of actions
			JSONParser jsonParser = new JSONParser();
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog=new ProgressDialog(getActivity());
				progressDialog.setMessage("Updating information, please wait for a few minutes..");
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Cannot be cancelled, so the user waits until doInBackground dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
			@Override
			protected Boolean doInBackground(Void... args) {
				boolean b=false;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// Values are read from DataHouse, which isValidEntry wrote just before this task
				// started.
				params.add(new BasicNameValuePair("Name", DataHouse.getProfileName(getActivity())));
				params.add(new BasicNameValuePair("Email", DataHouse.getProfileEmail(getActivity())));
				params.add(new BasicNameValuePair("PhoneNo", DataHouse.getProfileNumber(getActivity())));
				params.add(new BasicNameValuePair("State", DataHouse.getProfileState(getActivity())));
				params.add(new BasicNameValuePair("RegID", DataHouse.getDiviceId(getActivity())));
				params.add(new BasicNameValuePair("Gender", DataHouse.getProfileGender(getActivity())));
				
				// The list is passed to CountryCode.POSTAppenedData before the request is made.
				CountryCode.POSTAppenedData(getActivity(), params);
				
				try{
					// The reply counts as success only when its Response text equals the expected
					// message, ignoring case. A null reply or a missing key throws and falls into
					// the catch, giving false.
					JSONObject json = jsonParser.makeHttpRequest(DataHouse.getUpdateUrl(getActivity()),
                            "GET", params);
					progressDialog.dismiss();
					
					if(json.getString("Response").equalsIgnoreCase("Update successfull.")){
						b=true;
					}
					else{
						b=false;
					}
				}
				catch(Exception e){
					progressDialog.dismiss();
					b=false;
				}
				return b;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
					if(!result){
						Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(getActivity(), "updated successfully.!", Toast.LENGTH_SHORT).show();
						// The updated flag is set only after a successful reply.
						DataHouse.setProfileUpdated(getActivity(), true);
					}
			}
		
		}
		
		/**
		 * Fetches the balance for this device id and stores it, rounded, in amount and the
		 * earnings label.
		 */
		class BalChecker extends AsyncTask<Void, Void, Float>{
			ProgressDialog progressDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog=new ProgressDialog(getActivity());
				progressDialog.setMessage("Getting Balance..please wait for a few moments..");
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
			/**
			 * Posts the params form-encoded and returns the body as a string on HTTP 200. A
			 * non-200 status closes the content and throws an IOException that is caught right
			 * away, so the method returns null, as it does for any network error.
			 */
			private String getPOSTResponse(String url,List<NameValuePair> params){
				AndroidHttpClient httpclient=AndroidHttpClient.newInstance("Android");
				
				HttpPost getRequest=new HttpPost(url);
				try {
					getRequest.setEntity(new UrlEncodedFormEntity(params));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				String responseString=null;
				
				try {
					HttpResponse response=httpclient.execute(getRequest);
					StatusLine statusLine=response.getStatusLine();
					if(statusLine.getStatusCode()==HttpStatus.SC_OK){
						ByteArrayOutputStream out=new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						// toString() decodes the bytes with the platform default charset.
						responseString=out.toString();
					}
					else{
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				// A new client is created per call and closed here on every path.
				httpclient.close();
				return responseString;
			}
			
			@Override
			protected Float doInBackground(Void... arg) {
				float value=0;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(sub_id, DataHouse.getDiviceId(getActivity())));
				CountryCode.POSTAppenedData(getActivity(),params);
				
				try{
					// A null body makes the JSON parse throw, so the balance falls back to 0.
					JSONObject json=new JSONObject(getPOSTResponse(DataHouse.getBalanceUrl(getActivity()),params));
					// Balance arrives as a string and is parsed to a float; a missing key or
					// non-numeric text also gives 0.
					value=Float.parseFloat(json.getString("Balance"));
				}
				catch(Exception e){
					value=0;
				}

				return value;
			}
			
			@Override
			protected void onPostExecute(Float value) {
				super.onPostExecute(value);
				progressDialog.dismiss();
				
				try {
					// Rounds to at most two decimals with US symbols, so the separator is always
					// "." and Float.parseFloat can read it back. For example, 123.456 formats as
					// "123.46".
					amount=Float.parseFloat(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(value));
					earnText.setText("Rs. "+amount);
				} catch (Exception e) {
				}
			}
			
			@Override
			protected void onCancelled() {
				// Closes the spinner when the task is cancelled, since onPostExecute does not run
				// in that case.
				super.onCancelled();
				progressDialog.dismiss();
			}
		}
		
		/**
		 * Posts a recharge request built from the recharge form and, on success, deducts the
		 * requested amount locally.
		 */
		class RechargeData extends AsyncTask<Void, Void, Boolean>{
			ProgressDialog progressDialog;
			
			// Parser of actions
			JSONParser jsonParser = new JSONParser();
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog=new ProgressDialog(getActivity());
				progressDialog.setMessage("Requesting, please keep screen on..");
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
			@SuppressLint("SimpleDateFormat")
			private String getSubmissionDate(){
				// Formats the current time as day/month/year, an underscore, then 24-hour time, in
				// the device's default time zone.
				SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
				Date date= new Date();
				return sdf.format(date);
			}
			
			/**
			 * Same POST helper as in BalChecker: returns the body on 200, otherwise null.
			 */
			private String getPOSTResponse(String url,List<NameValuePair> params){
				AndroidHttpClient httpclient=AndroidHttpClient.newInstance("Android");
				
				HttpPost getRequest=new HttpPost(url);
				try {
					getRequest.setEntity(new UrlEncodedFormEntity(params));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				String responseString=null;
				
				try {
					HttpResponse response=httpclient.execute(getRequest);
					StatusLine statusLine=response.getStatusLine();
					if(statusLine.getStatusCode()==HttpStatus.SC_OK){
						ByteArrayOutputStream out=new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseString=out.toString();
					}
					else{
						response.getEntity().getContent().close();
						throw new IOException(statusLine.getReasonPhrase());
					}
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				httpclient.close();
				return responseString;
			}
			
			@Override
			protected Boolean doInBackground(Void... args) {
				boolean b=false;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair(sub_id, DataHouse.getDiviceId(getActivity())));
				// The number, operator and amount are sent exactly as typed, without trimming.
				params.add(new BasicNameValuePair(mobile_number, rechargeNumber.getText().toString()));
				params.add(new BasicNameValuePair(operator, rechargeOperator.getText().toString()));
				params.add(new BasicNameValuePair(amountID, rechargeAmount.getText().toString()));
				params.add(new BasicNameValuePair(type, rechargeType));
				// Every request is submitted with pending set to "true".
				params.add(new BasicNameValuePair(pending, "true"));
				params.add(new BasicNameValuePair(submission_date, getSubmissionDate()));
				
				CountryCode.POSTAppenedData(getActivity(), params);
				try{
					// The spinner is dismissed before the request starts.
					progressDialog.dismiss();
					String res=getPOSTResponse(DataHouse.getRedeemRequestUrl(getActivity()), params);
					// Success requires the body to equal this literal text, ignoring case. A null
					// body throws, which is caught and returns false.
					if(res.equalsIgnoreCase("{Response:'successfull.'}")){
						b=true;
					}
					else{
						b=false;
					}
				}
				catch(Exception e){
					progressDialog.dismiss();
					b=false;
				}
				return b;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
					if(!result){
						Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(getActivity(), "sent successfully.!", Toast.LENGTH_SHORT).show();
						
						try {
							// The balance is reduced locally rather than fetched again. For
							// example, 75.5 minus a request of 60 leaves 15.5 on the label.
							amount-=Integer.parseInt(rechargeAmount.getText().toString());
							earnText.setText("Rs. "+amount);
						} catch (Exception e) {
						}
					}
			}
		
		}
}
