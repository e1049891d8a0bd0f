/*
 * Calls DataAsyncTaskLoader.loadInBackground directly on the test thread against an echo server,
 * for a GET, a POST with header and body, and a call with no server.
 */
package com.mobile.zreader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataAsyncTaskLoaderTest {

	@Test
	public void getAndPostGiveTheBodyWithoutBomAndAFailedRequestGivesNull() throws Exception {
		// Answers with a BOM, the method, the X-Book header and the body that it got.
		HttpServer server = BookServer.start(exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			byte[] reply = ("\uFEFF" + exchange.getRequestMethod() + " "
					+ exchange.getRequestHeaders().getFirst("X-Book") + " " + body).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		DataAsyncTaskLoader loader = new DataAsyncTaskLoader(RuntimeEnvironment.getApplication());
		loader.setUrl("http://books.example:8089/novel/echo");
		try {
			// A GET has no X-Book header, so getFirst gives null, and the body is empty; the
			// server's leading BOM is absent from the result.
			assertEquals("GET null ", loader.loadInBackground());
			// Mode 1 makes the loader send a POST, as the next assertion shows.
			loader.setRequestMode(1);
			loader.setHeaders(Collections.singletonMap("X-Book", "2"));
			loader.setBody("name=星海归途");
			assertEquals("POST 2 name=星海归途", loader.loadInBackground());
		} finally {
			server.stop(0);
		}
		// With the server stopped the request fails, and the loader gives null rather than
		// throwing.
		assertNull(loader.loadInBackground());
	}
}
