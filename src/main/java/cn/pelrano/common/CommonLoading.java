package cn.pelrano.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog a screen shows while it waits for the server.
 */
public class CommonLoading {

	private ProgressDialog dialog;

	public void createLoading(Context context, String message) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
	}

	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	// Safe to call when nothing was shown.
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
