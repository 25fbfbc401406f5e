package cn.pelrano.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that one of them can close the others.
 */
public class ScreenStopManager {

	private static ScreenStopManager screenStopManager;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ScreenStopManager getScreenStopManager() {
		if (screenStopManager == null) {
			screenStopManager = new ScreenStopManager();
		}
		return screenStopManager;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	// Forgets the screen without closing it.
	public void delActivity(Activity activity) {
		activities.remove(activity);
	}

	// Closes the screen and forgets it.
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activities.remove(activity);
		}
	}

	public void popAllActivityExceptOne(Class<?> keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(keep)) {
				popActivity(activity);
			}
		}
	}
}
