/*
 * Dialog that offers two numbers taken from one entry of a list of string lists, and calls
 * whichever one is tapped. The entry is picked by the position given to the constructor; its
 * element 0 labels the first button and element 1 labels the second. Each click restyles the
 * tapped button and trims its number. It then starts an ACTION_CALL intent when the number is not
 * empty, and closes.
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

import java.util.ArrayList;
import java.util.List;

public class ChoisePhoneDialog extends Dialog{

	private Context context;
	private TextView tvTitle;
	private Button btnChoicePhone;
	private Button btnChoiceplane;
	private List<List<String>> list = new ArrayList<List<String>>();
	private int position;
	private Typeface tf;
	
	public ChoisePhoneDialog(Context context, List<List<String>> list,int position) {
		super(context);
		this.context = context;
		this.list = list;
		// list.get(position) must hold at least two strings, or onCreate throws on get(1).
		this.position = position;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_phone_dialog);
		tf = Typeface.createFromAsset(context.getAssets(),"fonts/font.otf");
		
		tvTitle = (TextView)findViewById(R.id.choice_phone_title);
		btnChoicePhone = (Button)findViewById(R.id.choice_phone_btn);
		btnChoiceplane = (Button)findViewById(R.id.choice_plane_btn);
		
		btnChoicePhone.setText(list.get(position).get(0)); 
		btnChoiceplane.setText(list.get(position).get(1)); 
		
		tvTitle.setTypeface(tf);
		btnChoicePhone.setTypeface(tf);
		btnChoiceplane.setTypeface(tf);
		
		btnChoicePhone.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// The tapped label is rewritten as orange HTML text and its background is switched
				// to the checked drawable before dialing.
				btnChoicePhone.setText(Html.fromHtml("<font color = '#e99426'>"+list.get(position).get(0)+"</font>"));
				btnChoicePhone.setBackgroundResource(R.drawable.choice_phone_check_bg);
				String phone_number = list.get(position).get(0);
				// After trimming, a number made only of spaces counts as empty and places no call;
				// the dialog still dismisses.
				phone_number = phone_number.trim();
				if(phone_number != null && !phone_number.equals("")){
					System.out.println(phone_number+"-------------phone_number------------");
					// ACTION_CALL dials at once rather than opening the dialer, and Android
					// requires the call-phone permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));
					context.startActivity(intent);
				}
				dismiss();
			}
		});
		
		btnChoiceplane.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the first button, using element 1 of the entry.
				btnChoiceplane.setText(Html.fromHtml("<font color = '#e99426'>"+list.get(position).get(1)+"</font>"));
				btnChoiceplane.setBackgroundResource(R.drawable.choice_phone_check_bg);
				String phone_number = list.get(position).get(1);
				phone_number = phone_number.trim();
				if(phone_number != null && !phone_number.equals("")){
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));
					context.startActivity(intent);
				}
				dismiss();
			}
		});
	}
}
