/*
 * Starts the splash activity MainFirst against the AppTest server and follows its path: version
 * check, locating the district into the application's area fields, the splash advert, then
 * MainActivity. Because the splash starts home only after its loads, waitForNext waits until an
 * intent is queued before taking it. The failure cases check that the splash starts nothing.
 */
package cn.pelrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.pelrano.activity.MainActivity;
import cn.pelrano.activity.MainFirst;
import cn.pelrano.activity.R;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.dialog.UpLoadDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3 and 20 on the splash: version check, location, area id, splash advert, home. */
public class SplashTest extends AppTest {

	private final GetAreasApplication app = (GetAreasApplication) RuntimeEnvironment.getApplication();

	private static Intent waitForNext(Activity activity) throws Exception {
		// peekNextStartedActivity leaves the intent queued, so the get that follows returns that
		// same intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashLocatesTheDistrictShowsItsAdvertAndOpensHome() throws Exception {
		Activity splash = start(MainFirst.class, null);
		assertEquals(MainActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
		assertEquals("五华区", app.areasName);
		assertEquals("111", app.areasId);
		// app.size must equal the measured width of size_tv and be greater than zero.
		assertEquals(splash.findViewById(R.id.size_tv).getWidth(), app.size);
		assertTrue(app.size > 0);

		splash.findViewById(R.id.main_img).performClick();
		Intent link = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.com/adv/6", link.getDataString());
	}

	@Test
	public void aNewerVersionOffersTheDownloadOrGoesOn() throws Exception {
		server.stop();
		// This seed reports a newer version, so an UpLoadDialog appears before home.
		server = startServer(new File("src/test/resources/newer-version/seed.json"));
		Activity splash = start(MainFirst.class, null);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpLoadDialog);
		Dialog update = ShadowDialog.getLatestDialog();

		update.findViewById(R.id.dial_query_btn2).performClick();
		Intent download = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download URI is the prefix string resource followed by the file path.
		assertEquals(splash.getString(R.string.prefix) + "download/phonebook-2.0.1.apk", download.getDataString());

		// Cancelling closes the dialog, and the splash goes on to home with area id 111 set.
		update.findViewById(R.id.dial_cancle_btn2).performClick();
		assertFalse(update.isShowing());
		assertEquals(MainActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
		assertEquals("111", app.areasId);
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() throws Exception {
		ActivityController<MainFirst> controller = Robolectric.buildActivity(MainFirst.class).setup();
		// Destroying the splash before its loads finish and then idling 2000 ms must not start
		// home.
		controller.pause().stop().destroy();
		idleFor(2000);
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void withoutANetworkTheSplashOnlyToasts() throws Exception {
		// Without a network, or with the server stopped, the splash only toasts and never starts
		// home.
		noNetwork();
		Activity splash = start(MainFirst.class, null);
		waitForToast("当前没有可用网络！");
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anUnreachableServerToasts() throws Exception {
		server.stop();
		server = null;
		Activity splash = start(MainFirst.class, null);
		waitForToast("链接服务器超时");
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
