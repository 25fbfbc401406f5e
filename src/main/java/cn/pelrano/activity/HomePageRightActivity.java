/*
 * Builds the right-hand panel of the home page inside a view supplied by the caller, using the
 * caller's activity as context. After construction, onLoad binds views from that view and attaches
 * listeners. getContact then fetches the contact for application.areasId on a worker thread and
 * posts to getContactHandler, which copies the four fetched strings into text views. The phone
 * icons dial whatever those text views show, the share button opens ContactUsDialog at the screen
 * bottom, and four buttons highlight their rows while pressed. onLoad must run before getContact,
 * because the thread reads application and the handler writes to views bound there.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.dialog.ContactUsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页右侧视图
 */

public class HomePageRightActivity extends Activity{

	/**
	 * Used for resources, toasts, the dialog and startActivity in place of this object.
	 */
	private Activity context;
	private View view;
	private TextView tvRightCompanyName,tvRightPhoneNum,tvRightPlane,tvRightAddressName;
	private ImageView ivRightPhoneImg,ivRightPlaneImg;
	private Button btnRightShare;
	private Thread getInfo = null;
	private String agentName,serviceHotlineNum,phoneNum,address;
	private GetAreasApplication application;
	private RelativeLayout r_first_rl,r_second_rl,r_third_rl,r_fourth_rl;
	private Button first_btn,homepage_r_secont_btn,homepage_r_three_btn,homepage_r_four_btn;
	
	//连接服务器失败刷新
	private Handler theServerLinkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sent only by getContact when the reply is exactly "{}".
				Toast.makeText(HomePageRightActivity.this.context, "无法链接服务器", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	public HomePageRightActivity(View view, Activity context){
		this.view = view;
		this.context = context;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			if (getInfo != null && getInfo.isAlive()) {
				getInfo.interrupt();
			}
	}

	/**
	 * 初始化首页右侧视图
	 */
	
	public void onLoad(){
		// Stays null until here, and getContact's thread dereferences it.
		application = (GetAreasApplication) context.getApplicationContext();
		
		getId();
		
		//电话按钮监听、点击拨打电话功能实现
		ivRightPhoneImg.setOnClickListener(new RightListener(0));
		ivRightPlaneImg.setOnClickListener(new RightListener(1));
		btnRightShare.setOnTouchListener(new ShareTouchListener());
		first_btn.setOnTouchListener(new FirstBtnTouchListener());
		homepage_r_secont_btn.setOnTouchListener(new SecondBtnTouchListener());
		homepage_r_three_btn.setOnTouchListener(new ThreeBtnTouchListener());
		homepage_r_four_btn.setOnTouchListener(new FourBtnTouchListener());
	}
	
	
	/**
	 * 从服务器获取联系方式
	 */
	public void getContact(){
		getInfo = new Thread(){
			@Override
			public void run() {
				// With no area set, the thread ends without posting, so the views keep their
				// previous text.
				if(application.areasId != null){
					String getContact = CommanHttpPostOrGet.doGet(context.getResources().getString(R.string.prefix)+"api/contact/get_contact_by_area_id?area_id="+application.areasId);
					// An exact "{}" reply is treated as a failed link: the four fields are left
					// untouched and code 1 is posted.
					if("{}".equals(getContact)){
						Message msg = new Message();
						msg.what = 1;
						if(theServerLinkHandler != null){
							theServerLinkHandler.sendMessage(msg);
						}
					}else {
						// The four strings are written on this worker thread and read by
						// getContactHandler after sendMessage; the message itself carries no data.
						JSONObject getContactmap = CommomJson.jsonToJsonObj(getContact, "contact");
						agentName = serviceHotlineNum = phoneNum = address = "";
				    	try {
				    		agentName = getContactmap.getString("name");
				    		serviceHotlineNum = getContactmap.getString("tel1");
				    		phoneNum = getContactmap.getString("tel2");
				    		address = getContactmap.getString("address");
						} catch (JSONException e) {
							e.printStackTrace();
						}
				    	// Posted even if parsing failed. Unread fields stay empty, so nothing of an
				    	// earlier area is shown.
				    	Message msg = new Message();
						getContactHandler.sendMessage(msg);
					}
				}
			}
		};
		getInfo.start();
	}
	
	/**
	 * 获取在线联系方式到页面刷新
	 */
	@SuppressLint("HandlerLeak")
	Handler getContactHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs on the main thread, writing the strings the worker stored; the message content is
		// not read.
		tvRightCompanyName.setText(agentName);
		tvRightPhoneNum.setText(serviceHotlineNum);
		tvRightPlane.setText(phoneNum);
		tvRightAddressName.setText(address);
	}
	
	};
	
	/**
	 * 获取控件id
	 */
	
	public void getId(){
		// Each lookup searches the view passed to the constructor, not this object's content view.
		tvRightCompanyName = (TextView) view.findViewById(R.id.r_company_name_tv);
		tvRightPhoneNum = (TextView) view.findViewById(R.id.r_phone_num_tv);
		tvRightPlane = (TextView) view.findViewById(R.id.r_plane_tv);
		tvRightAddressName = (TextView) view.findViewById(R.id.r_address_name_iv);
		ivRightPhoneImg = (ImageView) view.findViewById(R.id.r_phone_image_iv);
		ivRightPlaneImg = (ImageView) view.findViewById(R.id.r_plane_image_iv);
		btnRightShare = (Button) view.findViewById(R.id.r_share_btn);
		
		first_btn = (Button) view.findViewById(R.id.homepage_r_first_btn);
		r_first_rl = (RelativeLayout) view.findViewById(R.id.r_first_rl);
		
		homepage_r_secont_btn = (Button) view.findViewById(R.id.homepage_r_secont_btn);
		r_second_rl = (RelativeLayout) view.findViewById(R.id.r_second_rl);
		
		homepage_r_three_btn = (Button) view.findViewById(R.id.homepage_r_three_btn);
		r_third_rl = (RelativeLayout) view.findViewById(R.id.r_third_rl);
		
		homepage_r_four_btn = (Button) view.findViewById(R.id.homepage_r_four_btn);
		r_fourth_rl = (RelativeLayout) view.findViewById(R.id.r_fourth_rl);
	}
	
	/**
	 * 电话监听
	 */
	
	class RightListener implements View.OnClickListener{
		int sign;
		public RightListener(int sign){
			this.sign = sign;
		}

		@Override
		public void onClick(View v) {
			// 0 dials the hotline number shown in tvRightPhoneNum, 1 the number in tvRightPlane.
			// Blank text, as before a reply, dials nothing.
			switch (sign) {
			case 0:
				String phone_number = tvRightPhoneNum.getText().toString().trim();
				phone_number = phone_number.trim();
				if (phone_number != null && !phone_number.equals("")) {
					// ACTION_CALL dials at once, which needs the CALL_PHONE permission, and is
					// started through the stored context.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number));
					context.startActivity(intent);
				}
				break;
			case 1:
				String phone_number2 = tvRightPlane.getText().toString().trim();
				phone_number2 = phone_number2.trim();
				if (phone_number2 != null && !phone_number2.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number2));
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 联系我们Dialog调用
	 */
	
	class ShareTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The pressed picture is set on ACTION_DOWN and restored on ACTION_CANCEL or
			// ACTION_UP. The dialog opens on every ACTION_UP, even if the finger has moved off the
			// button.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnRightShare.setBackgroundResource(R.drawable.right_us_check);
				break;
			case MotionEvent.ACTION_CANCEL:
				btnRightShare.setBackgroundResource(R.drawable.right_us_uncheck);
				break;
			case MotionEvent.ACTION_UP:
				btnRightShare.setBackgroundResource(R.drawable.right_us_uncheck);
				Dialog shareDialog = new ContactUsDialog(context);
				shareDialog.getWindow().setGravity(Gravity.BOTTOM);
				shareDialog.show();
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	}
	
	class FirstBtnTouchListener implements View.OnTouchListener{
		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each row button tints its own RelativeLayout, not itself; the other three
				// listeners repeat this for their rows.
				r_first_rl.setBackgroundResource(R.drawable.r_rl_check);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Resource 0 removes the background, so the row returns to having none after the
				// press or a cancelled gesture.
				r_first_rl.setBackgroundResource(0);
				break;
			}
			return false;
		}
	}
	
	class SecondBtnTouchListener implements View.OnTouchListener{
		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				r_second_rl.setBackgroundResource(R.drawable.r_rl_check);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				r_second_rl.setBackgroundResource(0);
				break;
			}
			return false;
		}
	}
	
	class ThreeBtnTouchListener implements View.OnTouchListener{
		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				r_third_rl.setBackgroundResource(R.drawable.r_rl_check);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				r_third_rl.setBackgroundResource(0);
				break;
			}
			return false;
		}
	}
	
	class FourBtnTouchListener implements View.OnTouchListener{
		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				r_fourth_rl.setBackgroundResource(R.drawable.r_rl_check);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				r_fourth_rl.setBackgroundResource(0);
				break;
			}
			return false;
		}
	}
}
