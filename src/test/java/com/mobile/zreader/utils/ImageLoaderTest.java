/*
 * Follows one cover URL through ImageLoader. The view shows the placeholder first and the
 * downloaded image next, and a file is written to the cache folder. A later display with the
 * server stopped comes from that file, and clearCache empties the folder.
 */
package com.mobile.zreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ImageView;

import com.mobile.zreader.BookServer;
import com.mobile.zreader.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private static final String URL = "http://books.example:8089/novel/covers/1.png";

	@Test
	public void showsTheStubThenTheImageCachedUnderItsUrlsMd5WhichLaterViewsGetFromTheCache() throws Exception {
		// Storage is set as mounted first; the checks below read the folder that
		// FileService.getPath(null) gives.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		HttpServer server = BookServer.start();
		try {
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			loader.DisplayImage(URL, view, R.drawable.waitbg);
			// Straight after the call, the view has the placeholder resource as its background and
			// no image drawable yet.
			assertEquals(R.drawable.waitbg, shadowOf(view.getBackground()).getCreatedFromResId());
			assertNull(view.getDrawable());

			BookServer.waitFor(() -> view.getDrawable() != null);
			File cache = new File(FileService.getPath(null));
			// The cached file's name is the fixed hex name the test expects for this URL.
			assertTrue(new File(cache, "51b94c644150ba01bda600f988b0143b").isFile());
		} finally {
			server.stop(0);
		}
		// With the server gone, a view on screen gets the image from the cache.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView shown = new ImageView(activity);
		// The view is attached to a shown activity before the display call.
		activity.setContentView(shown);
		loader.DisplayImage(URL, shown, R.drawable.waitbg);
		BookServer.waitFor(() -> shown.getDrawable() != null);

		loader.clearCache();
		assertEquals(0, new File(FileService.getPath(null)).list().length);
	}
}
