/*
 * Stand-in for android.net.http.AndroidHttpClient, a platform class that is gone from
 * the SDK's jar and that no registry serves. It has only the three members the app calls,
 * and hands each request on to Apache HttpClient 4.5.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {

	private final CloseableHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		// Only the user agent; Android's class also sets timeouts.
		delegate = HttpClientBuilder.create().setUserAgent(userAgent).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
		}
	}
}
