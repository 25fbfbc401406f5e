/*
 * Robolectric tests for the first-run path. On a fresh start, StartPage leads to NavigationPage.
 * Clicking its picture three times starts MainFirst and writes false to isFirstIn in first_pref,
 * and a later StartPage start then opens MainFirst directly.
 */
package cn.pelrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.pelrano.activity.MainFirst;
import cn.pelrano.activity.NavigationPage;
import cn.pelrano.activity.R;
import cn.pelrano.activity.StartPage;

import org.junit.Test;

/** Job 1: the first run shows the guide, later runs go straight to the splash. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideWhichLeadsToTheSplashAndIsNotShownAgain() throws Exception {
		Activity guide = follow(start(StartPage.class, null));
		assertEquals(NavigationPage.class, guide.getClass());
		// The third click leaves the last picture, since the second test shows two clicks only
		// reach navigation_3.
		for (int i = 0; i < 3; i++) {
			guide.findViewById(R.id.navigation_page_iv).performClick();
		}
		assertEquals(MainFirst.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		// The default true is what a missing flag reads as, so false proves the guide stored it.
		assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

		// With the flag now false, StartPage skips the guide and starts MainFirst itself.
		assertEquals(MainFirst.class.getName(),
				shadowOf(start(StartPage.class, null)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGuideMovesOnOnlyAfterItsLastPicture() throws Exception {
		Activity guide = start(NavigationPage.class, null);
		guide.findViewById(R.id.navigation_page_iv).performClick();
		guide.findViewById(R.id.navigation_page_iv).performClick();
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		assertEquals(R.drawable.navigation_3,
				shadowOf(((android.widget.ImageView) guide.findViewById(R.id.navigation_page_iv)).getDrawable()).getCreatedFromResId());
	}
}
