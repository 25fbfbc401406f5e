/*
 * Inflates the update prompt and forwards each of its two buttons to the listener given at
 * construction. The listener tells the choices apart only by whether its argument is null or this
 * dialog.
 */
package cn.pelrano.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.pelrano.activity.R;
import cn.pelrano.listener.UpLoadListener;

/**
 * Offers a newer version. Update reports a null dialog (open the download), continue reports this
 * dialog (go on without updating) and closes it.
 */
public class UpLoadDialog extends Dialog {

	private UpLoadListener listener;

	public UpLoadDialog(Context context, UpLoadListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onload_new_editon);
		Button btnUpdate = (Button) findViewById(R.id.dial_query_btn2);
		Button btnContinue = (Button) findViewById(R.id.dial_cancle_btn2);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays showing here; closing it is left to the listener.
				listener.refreshActivity(null);
			}
		});
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the listener receives a dialog that is already
				// closed.
				dismiss();
				listener.refreshActivity(UpLoadDialog.this);
			}
		});
	}
}
