/*
 * Sends one HTTP request through Apache HttpClient and turns the whole response body into a
 * JSONObject; MainActivity and ContactListDialog make their server calls through it.
 */
package com.bravenia.freecashrecharge;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	// "GET" sends the params in the query, "POST" as a form; the answer is read as a JSONObject
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws IOException, JSONException {
		HttpUriRequest request;
		// Only the exact string "POST" sends the params as a form body; every other value,
		// lower-case "post" included, goes out as a GET.
		if (method.equals("POST")) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			request = httpPost;
		} else {
			// Joins with "&" when the URL already carries a query, so "a.php?x=1" with k=v becomes
			// "a.php?x=1&k=v"; an empty list still leaves a trailing "?" or "&".
			request = new HttpGet(url + (url.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(params, "utf-8"));
		}
		// The status code is not read, so a 400 answer whose body is a JSON object comes back like
		// a 200, while a body that is not a JSON object throws JSONException.
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient()
				.execute(request).getEntity()));
	}
}
