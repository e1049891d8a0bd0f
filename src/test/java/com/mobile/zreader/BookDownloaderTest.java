/*
 * Checks that a download started through BookDownloader saves the served bytes under the novel
 * folder, and that a second URL, asserted to fail, hands the completion listener null instead of a
 * path.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mobile.zreader.utils.FileCache;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDownloaderTest {

	/**
	 * Boxes the listener's path in an array, so a null path still ends the wait in download.
	 */
	private String[] mResult;

	private String download(String url) throws Exception {
		mResult = null;
		BookDownloader downloader = new BookDownloader(RuntimeEnvironment.getApplication());
		downloader.setUrl(url);
		downloader.setCompleteListener(path -> mResult = new String[] { path });
		downloader.startLoading();
		// Pumps the main looper until the listener has run; the box's one slot may hold null.
		BookServer.waitFor(() -> mResult != null);
		return mResult[0];
	}

	@Test
	public void savesTheFileUnderTheNovelFolderAndHandsNullForAFailedUrl() throws Exception {
		HttpServer server = BookServer.start();
		try {
			String path = download("http://books.example:8089/novel/books/2.txt");
			assertEquals(FileCache.getSDPath("/zreader/novel") + "/2.txt", path);
			assertArrayEquals(Files.readAllBytes(new File("stubs/books/novel/books/2.txt").toPath()),
					Files.readAllBytes(new File(path).toPath()));
			assertNull(download("http://books.example:8089/novel/books/9.txt"));
		} finally {
			server.stop(0);
		}
	}
}
