/*
 * Fixed endpoints and the country code "IN", plus two helpers that add country_code and
 * package_name to a request, either as a query string or as name-value pairs.
 */
package com.bravenia.freecashrecharge;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CountryCode {

	public static final String URL = "http://api.example/Offer/get_essentials.php";
	public static final String POST = "http://api.example/Offer/postback.php";
	public static final String CODE = "IN";
	public static final String outh_s = "outh_key";
	public static final String package_s = "package_name";
	public static final String country_code_s = "country_code";
	public static final String CONTACT = "http://api.example/Offer/contact_detail.php";
	public static final String REFER = "http://api.example/Offer/install_postback.php";

	public static String GETAppendedData(Context context) {
		// Builds a query string to append to a URL, for example
		// "?country_code=IN&package_name=<pkg>", where <pkg> is the application's package name.
		return "?"+country_code_s+"="+CODE+"&"+package_s+"="+context.getApplicationContext().getPackageName();
	}
	
	/**
	 * Mutates the caller's list by appending two pairs and returns nothing. Calling it twice on
	 * the same list adds duplicate keys.
	 */
	public static void POSTAppenedData(Context context, List<NameValuePair> param) {
		param.add(new BasicNameValuePair(country_code_s,CODE));
		param.add(new BasicNameValuePair(package_s, context.getApplicationContext().getPackageName()));
	}
}
