package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tests' server on 127.0.0.1:8089, which the code reaches as books.example (stubs/hosts), and
 * the steps that take a test from the app's start to a screen.
 */
public class BookServer {

	/** Serves the stand-in's files under stubs/books, 404 for any other path. */
	public static final HttpHandler STUBS = exchange -> {
		// The request path is appended as it is: /novel/books/2.txt maps to
		// stubs/books/novel/books/2.txt.
		File file = new File("stubs/books" + exchange.getRequestURI().getPath());
		if (file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} else {
			// A length of -1 means no body. Since no response stream is opened, close is what ends
			// the exchange.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	};

	public static HttpServer start(HttpHandler handler) throws IOException {
		// The port is fixed, so only one server can run at a time. Every test must stop its
		// server, or the next create fails on the bound address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static HttpServer start() throws IOException {
		return start(STUBS);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling lets work posted to the main thread run while the test thread waits, so
			// results reach their listeners.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the manifest's launcher activity, as a phone with its storage mounted does. */
	public static MainActivity launch() {
		// This is set before the launch, because setup already runs the activity's start-up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mobile.zreader");
		// This fails if the manifest's launcher is no longer MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Starts the activity that the app asked for last, which must be of the given class. */
	public static <T extends Activity> T next(Class<T> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}
}
