/*
 * Lists the industries past the first seven as buttons and opens CafeteriaActivity for the one
 * tapped. onCreate reads parallel "title" and "id" string lists from the intent extras and shows a
 * loading indicator. A short-lived thread then posts to the handler after 500 ms, and the handler
 * hides the indicator and builds one button per remaining industry, alternating between a left and
 * a right column. The slideshow view is stopped in onStop and restarted in the next onStart.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;
import cn.pelrano.slideshowdemo.customview.MoreSlideShowView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MorePageActivity extends Activity{
	private MoreSlideShowView moreShowView;
	private GetAreasApplication application;
	private CommonLoading commonLoading;
	private TextView tvMorePositionWord;
	private Button btnMoreReturn;
	private Button[] btn;
	private LinearLayout.LayoutParams btParams;
	private LinearLayout more_left_btn_ll;
	private LinearLayout more_right_btn_ll;
	private ArrayList<String> industryTitleList = new ArrayList<String>();
	private ArrayList<String> industryIdList = new ArrayList<String>();
	private Intent intent;
	private Bundle bundle;
	/**
	 * Static loop counter shared by all instances. Each button keeps its own index through
	 * MoreBtnOnTouchListener, so later changes to i do not affect it.
	 */
	private static int i;
	private int px;
	private boolean isStop=false;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		moreShowView = (MoreSlideShowView) findViewById(R.id.mores_lideshowView);
		application = (GetAreasApplication) getApplicationContext();
		commonLoading = new CommonLoading();
		bundle = getIntent().getExtras();
		intent = new Intent();
		industryTitleList = bundle.getStringArrayList("title");
		industryIdList = bundle.getStringArrayList("id");
		getId();
		// Converts 60 dp to pixels for each button's height; the bottom margin set below is 5 px.
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		btParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, px);
		btParams.setMargins(0, 0, 0, 5);
		tvMorePositionWord.setText(application.areasName);
		// the first seven industries are shown elsewhere; buttons are built for the rest
		btn = new Button[industryTitleList.size() - 7];
		btnMoreReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commonLoading.createLoading(this, "加载中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The handler reads more_left_btn_rl's width for each button, and a view reports
				// zero width until it has been laid out. Posting from this thread after the sleep
				// moves that read later than onCreate.
				handler.sendMessage(new Message());
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			commonLoading.hide();
			if (industryTitleList.size() > 7) {
				RelativeLayout more_left_btn_rl = (RelativeLayout) findViewById(R.id.more_left_btn_rl);
				// Example: 10 titles give three buttons, for entries 7, 8 and 9. Indices 0 and 2
				// go to the left column and index 1 to the right.
				for (i = 0; i < industryTitleList.size() - 7; i++) {
					btn[i] = new Button(MorePageActivity.this);
					btn[i].setText(industryTitleList.get(i+7));
					btn[i].setWidth(more_left_btn_rl.getWidth());
					btn[i].setBackgroundResource(R.drawable.left_btn);
					btn[i].setOnTouchListener(new MoreBtnOnTouchListener(i));
					if (i % 2 == 0)
						more_left_btn_ll.addView(btn[i], btParams);
					else
						more_right_btn_ll.addView(btn[i], btParams);
				}
			}
		};
	};
	@Override
	protected void onStart() {
		super.onStart();
		// isStop is false on the first start, so startPlay runs only when returning after an
		// onStop.
		if(isStop){
			moreShowView.startPlay();
			System.out.println("****moreShowView.startPlay();*****------***");
		}
	}
	@Override
	protected void onStop() {
		moreShowView.stopPlay();
		isStop=true;
		System.out.println("****moreShowView.stopPlay();********");
		super.onStop();
	}

	/**
	 * sign is the button's index, offset by 7 to address the same entry in both lists.
	 */
	class MoreBtnOnTouchListener implements View.OnTouchListener {
		private int sign;

		public MoreBtnOnTouchListener(int sign) {
			this.sign = sign;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Fires on every ACTION_UP, and returning false leaves the event unconsumed for the
			// button's own handling. The single intent field is reused, so each tap overwrites its
			// class and extras.
			case MotionEvent.ACTION_UP:
				intent.setClass(MorePageActivity.this, CafeteriaActivity.class);
				intent.putExtra("industryTitle", industryTitleList.get(sign+7));
				intent.putExtra("industryId", industryIdList.get(sign+7));
				startActivity(intent);
				break;
			}
			return false;
		}
	}

	/**
	 * Must run early in onCreate, because tvMorePositionWord and btnMoreReturn are used right
	 * after and are only looked up here.
	 */
	public void getId() {
		more_left_btn_ll = (LinearLayout) findViewById(R.id.more_left_btn_ll);
		more_right_btn_ll = (LinearLayout) findViewById(R.id.more_right_btn_ll);
		tvMorePositionWord = (TextView) findViewById(R.id.more_position_word_tv);
		btnMoreReturn = (Button) findViewById(R.id.more_return_btn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenStopManager.getScreenStopManager().delActivity(this);		
		// Dismisses the loading indicator created in onCreate, whether or not the handler already
		// hid it.
		commonLoading.dismiss();
		System.out.println("****moreShowView.destoryBitmaps();********");
		System.gc();
		ScreenStopManager.getScreenStopManager().popActivity(this);
	}

}
