/*
 * Builds a GET or POST request from a URL and a parameter list, sends it with a new
 * DefaultHttpClient and returns the body as UTF-8 text. Any exception is logged and turned into
 * null. The client's connection manager is shut down after every call, whether it succeeded or
 * failed.
 */
package com.welvonex.siemens.network;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Makes one HTTP call and returns the reply body as text, or null when the call fails.
 */
public class ServiceHandler {

	/**
	 * makeServiceCall treats any value other than POST as GET.
	 */
	public static final int GET = 1;
	public static final int POST = 2;

	public ServiceHandler() {
	}

	/**
	 * @param method POST sends the params form-urlencoded; GET sends them as the query
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpUriRequest request;
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				// A null list sends a POST with no body.
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				request = httpPost;
			} else {
				// With no params the URL is used unchanged; otherwise a=1 and b=x y are appended
				// as ?a=1&b=x+y.
				if (params != null && !params.isEmpty()) {
					url += "?" + URLEncodedUtils.format(params, "UTF-8");
				}
				request = new HttpGet(url);
			}

			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity httpEntity = httpResponse.getEntity();
			// A reply with no entity gives null, the same result as a failure.
			return httpEntity == null ? null : EntityUtils.toString(httpEntity, "UTF-8");
		} catch (Exception e) {
			Log.e("ServiceHandler", "Call to " + url + " failed: " + e.toString());
			return null;
		} finally {
			// Each call creates its own client, so shutting it down here frees that call's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
