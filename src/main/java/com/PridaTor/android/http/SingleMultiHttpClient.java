package com.PridaTor.android.http;

import com.PridaTor.android.Settings;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A single, thread-safe HttpClient: one client with a pooled connection manager, shared by every
 * HttpAccessTo.post on the pool threads and never shut down.
 */
public class SingleMultiHttpClient {

	private static HttpClient httpClient;

	/**
	 * Lazy creation under the class lock, so threads racing on the first call still get one shared
	 * client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			SchemeRegistry registry = new SchemeRegistry();
			// Ports used when a URL names none.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
			// At most 20 open connections in all and 10 to any one host; further requests wait for
			// a free one.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);

			HttpParams params = new BasicHttpParams();
			// Connecting and each read may each take up to TIMEOUT_NORMAL ms, so one request can
			// take several times that in total.
			HttpConnectionParams.setConnectionTimeout(params, Settings.TIMEOUT_NORMAL);
			HttpConnectionParams.setSoTimeout(params, Settings.TIMEOUT_NORMAL);
			// wait for a free pooled connection no longer than for the server
			HttpClientParams.setConnectionManagerTimeout(params, Settings.TIMEOUT_NORMAL);
			httpClient = new DefaultHttpClient(manager, params);
		}
		return httpClient;
	}
}
