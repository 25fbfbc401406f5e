/*
 * Callback that hands a Dialog back to the caller that implements it.
 */
package cn.pelrano.listener;

import android.app.Dialog;

public interface UpLoadListener {
	void refreshActivity(Dialog dialog);
}
