package com.mobile.zreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, run by `mvn -Pstart test` (README): launches the manifest's launcher activity on
 * Robolectric, the device here, waits until the home tab has loaded from the book server and
 * prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	/**
	 * One 30-second budget covers both the server wait and the home-tab wait.
	 */
	private static final long TIMEOUT = 30000;

	@Test
	public void launch() throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		// The book server's stand-in may still be starting.
		while (!serverUp()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no book server at books.example:8089");
			}
			Thread.sleep(200);
		}
		// A phone has its external storage mounted; the image cache lives there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher is found from the manifest, so this follows whichever activity is declared
		// there. asSubclass throws if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, and makes it visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		ListView books = (ListView) activity.findViewById(R.id.book_listview);
		// The wait ends on list rows or on a toast. A toast means the load failed, and its text
		// fails the run.
		while (books.getChildCount() == 0 && ShadowToast.getLatestToast() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the home tab did not load");
			}
			// Main-looper work queued from background threads runs only when the looper is idled
			// here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		if (ShadowToast.getLatestToast() != null) {
			throw new AssertionError(ShadowToast.getTextOfLatestToast());
		}
		System.out.println("== " + activity.getString(R.string.app_name) + " ==");
		printTexts(activity.getWindow().getDecorView());
	}

	private static boolean serverUp() {
		// try-with-resources closes the probe socket at once. Connecting counts as up.
		try (Socket socket = new Socket("books.example", 8089)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void printTexts(View view) {
		// Hidden views are skipped with their whole subtree. Empty texts are not printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
