/*
 * Returns a URL's body as a string through Apache's DefaultHttpClient. Any exception is printed
 * and becomes null.
 */
package com.norlelia.android.msd.common;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// Reads the JSON answers of the web services
public class JSONfunctions {

	/**
	 * Body of a GET on url, or null when the request fails.
	 */
	public String getJSONfromURL(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(url));
			// The body is returned whatever the status code is; EntityUtils uses the response's
			// charset, or ISO-8859-1 when none is declared.
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
