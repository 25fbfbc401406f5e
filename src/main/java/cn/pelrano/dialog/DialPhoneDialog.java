/*
 * Confirmation dialog that shows one phone number and calls it on confirm. The number from the
 * constructor becomes the label of one button. The confirm button trims the number and, when it is
 * not empty, starts an ACTION_CALL intent before closing. The cancel button only relabels itself
 * and closes.
 */
package cn.pelrano.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelrano.activity.R;

public class DialPhoneDialog extends Dialog {

	private Context context;
	private TextView tvTitle;
	private Button btnDialPhone;
	private Button btnQuery;
	private Button btnCancel;
	private String phonenum;
	private Typeface tf;

	public DialPhoneDialog(Context context, String phonenum) {
		super(context);
		this.context = context;
		this.phonenum = phonenum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dial_phone_dialog);
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/font.otf");

		tvTitle = (TextView) findViewById(R.id.dial_phone_title);
		btnDialPhone = (Button) findViewById(R.id.dial_phone_btn);
		btnQuery = (Button) findViewById(R.id.dial_query_btn);
		btnCancel = (Button) findViewById(R.id.dial_cancel_btn);

		tvTitle.setTypeface(tf);
		btnDialPhone.setTypeface(tf);
		btnQuery.setTypeface(tf);
		btnCancel.setTypeface(tf);

		// The number button only displays the number; it has no click listener.
		btnDialPhone.setText(phonenum);

		btnQuery.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				btnQuery.setText(Html.fromHtml("<font color = '#e99426'>确认</font>"));
				String phone_number = phonenum;
				// A number made only of whitespace trims to empty, so the dialog closes without
				// calling.
				phone_number = phone_number.trim();
				if (phone_number != null && !phone_number.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
					context.startActivity(intent);
				}
				dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel recolors its own label with orange markup just before the dialog is
				// dismissed.
				btnCancel.setText(Html.fromHtml("<font color = '#e99426'>取消</font>"));
				dismiss();
			}
		});
	}

}
