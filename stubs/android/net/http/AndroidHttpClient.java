/*
 * Stand-in for the platform's legacy android.net.http.AndroidHttpClient, which android-all 15 no
 * longer holds. Only the members that the app calls, handing on to httpclient's DefaultHttpClient.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	private final DefaultHttpClient mClient;

	private AndroidHttpClient(String userAgent) {
		// Unlike the platform's AndroidHttpClient, which returns redirects to the caller and times
		// out after a minute, this client follows redirects and sets no timeouts.
		mClient = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
