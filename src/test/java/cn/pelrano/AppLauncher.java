package cn.pelrano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.pelrano.activity.MainActivity;
import cn.pelrano.activity.NavigationPage;
import cn.pelrano.activity.R;
import cn.pelrano.activity.StartPage;

import org.junit.Test;

/**
 * Starts the app as Android's launcher would, against the stub server, and follows it screen by
 * screen, printing each screen's class and the texts it shows. Left out of the test run; start it
 * by name: mvn -B -ntp test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTest {

	@Test
	public void launch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = start(StartPage.class, launch);
		while (true) {
			Activity current = screen;
			try {
				waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || current instanceof MainActivity);
			} catch (AssertionError quiet) {
				// the screen asked for nothing more
			}
			Thread.sleep(500);
			waitFor(() -> true);
			System.out.println("== " + current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView()));
			if (current instanceof NavigationPage) {
				while (shadowOf(current).peekNextStartedActivity() == null) {
					current.findViewById(R.id.navigation_page_iv).performClick();
				}
			}
			if (current instanceof MainActivity) {
				for (int i = 0; i < 3; i++) {
					System.out.println("   page " + i + ": " + texts(page(current, i)));
				}
				return;
			}
			if (shadowOf(current).peekNextStartedActivity() == null) {
				return;
			}
			screen = follow(current);
		}
	}
}
