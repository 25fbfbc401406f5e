/*
 * Drives the home page's center panel inside an existing view: it looks up widgets in the given
 * root view, fills eight fixed slots and a scrolling column of buttons from two server lists, and
 * turns taps on them into activity launches through the given Activity. The object is built with a
 * view and an Activity, and onLoad must run before the carousel or destroy methods, because it
 * creates the loading dialog, the handler and the slideshow references they use. A background
 * thread fetches industries and then categories into shared lists and posts to
 * industryInformationHandler, which writes titles and builds buttons on that handler's thread. The
 * touch listeners read those same lists by index and all reuse one Intent.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.slideshowdemo.customview.BottomSlideShowView;
import cn.pelrano.slideshowdemo.customview.TopSlideShowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页对应界面，主要用于进入点餐，家政等业务界面
 * 
 * @category cn.pelrano.activity.HomePageCenterAcitvity.java
 * 
 */
public class HomePageCenterAcitvity extends Activity {

	// 根据需要动态创建按钮
	private Button[] btn;
	// 四行按钮，每行两个共计8个按钮组件
	private Button btnTableLeftFirst, btnTableRightFirst, btnTableLeftSecond,
			btnTableRightSecond, btnTableLeftThird, btnTableRightThird,
			btnTableLeftFourth, btnTableRightFourth;
	// “添加电话”，“搜索”按钮组件
	private Button btnAddPhone, btnSearch;
	// 输入搜索所用组件
	private EditText etSearchWord;
	// 四行按钮，每行左右按钮中的文字组件
	private TextView tvTableLeftFirst, tvTableRightFirst, tvTableLeftSecond,
			tvTableRightSecond, tvTableLeftThird, tvTableRightThird,
			tvTableLeftFourth, tvTableRightFourth;
	/**
	 * Backgrounds behind the eight slots; the slot touch listeners swap these between the pressed
	 * and plain drawables, not the buttons' own backgrounds.
	 */
	private RelativeLayout rlLeftOne, rlRightOne, rlLeftTwo, rlRightTwo,
			rlLeftThree, rlRightThree, rlLeftFour, rlRightFour;
	// 业务界面跳转使用
	private Intent intent;
	/**
	 * Both slideshows are set only at the end of onLoad, and startCarousel, stopCarousel and
	 * onDestroy dereference them, so those calls need onLoad to have run.
	 */
	private TopSlideShowView slideShow;
	private BottomSlideShowView bottomSlide;
	/**
	 * Created in onLoad before the fetch starts; getIndustryInformation shows it and both handlers
	 * hide it.
	 */
	private CommonLoading commonLoading;
	// 所有行业信息集合
	private List<JSONObject> industryInformation = new ArrayList<JSONObject>();
	// 所有id集合,title集合
	private ArrayList<String> industryTitleList = new ArrayList<String>(),
			industryIdList = new ArrayList<String>();
	// 分类信息集合及其title、id集合
	private List<JSONObject> categoriesInformation = new ArrayList<JSONObject>();
	/**
	 * Filled by the fetch thread in one loop, so index i in each list and in btn refers to the
	 * same category.
	 */
	private List<String> categoriesTitleList = new ArrayList<String>(),
			categoriesIdList = new ArrayList<String>();
	// 动态生成按钮的容器
	private LinearLayout lyRightScroll;
	/**
	 * Shared by every category button: WRAP_CONTENT width, px height and a 5 pixel bottom margin.
	 */
	private LinearLayout.LayoutParams btParams;
	private GetAreasApplication application;
	/**
	 * Button height in pixels, computed as 60 dp scaled by screen density, e.g. 120 at density
	 * 2.0.
	 */
	private int px;
	// 获取信息的线程
	private Thread getInfo = null;
	/**
	 * Checked once in onLoad; if it reports no network, no fetch is started.
	 */
	private JudgeNetworkIsAvailable available = new JudgeNetworkIsAvailable();
	/**
	 * Host Activity; screen launches, toasts, resource strings and new buttons all go through it.
	 */
	private Activity context;
	/**
	 * Created in onLoad before the fetch thread starts, so a failed fetch always has a handler to
	 * report to.
	 */
	private Handler theServerLinkHandler;
	/**
	 * Root view that every widget lookup in getId and onLoad searches.
	 */
	private View view;
	
	/**
	 * Only stores the root view and host Activity; no widget is looked up until onLoad runs.
	 */
	public HomePageCenterAcitvity(View view,Activity context){
		super();
		this.view = view;
		this.context = context;
	}
	/**
	 * Needs onLoad first, as slideShow and bottomSlide are null until then.
	 */
	public void startCarousel(){
		slideShow.startPlay();
		bottomSlide.startPlay();
	}
	public void stopCarousel(){
		slideShow.stopPlay();
		bottomSlide.stopPlay();
	}
	@Override
	protected void onDestroy() {
		commonLoading.dismiss();
		// The fetch thread is interrupted only while it is still alive; the slideshows release
		// their bitmaps after that.
		if (getInfo != null && getInfo.isAlive())
			getInfo.interrupt();
		// 释放资源必须放在销毁方法中
		slideShow.destoryBitmaps();
		bottomSlide.destoryBitmaps();
	}

	/**
	 * Order matters here: commonLoading and the widgets must exist before the fetch starts because
	 * its handlers use them, and theServerLinkHandler must exist before the thread can report a
	 * failure.
	 */
	@SuppressLint("HandlerLeak")
	protected void onLoad() {
		commonLoading = new CommonLoading();
		intent = new Intent();
		// 获取各按钮
		getId();
		application = (GetAreasApplication) context.getApplicationContext();
		// 按钮高度
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		// 按钮参数设定
		btParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, px);
		// 设置按钮与按钮之间的margin值
		btParams.setMargins(0, 0, 0, 5);
		// 链接服务器超时提示Handler
		theServerLinkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 is the fetch thread's failure signal and also hides the loading dialog;
				// what 2 only shows the toast.
				switch (msg.what) {
				case 1:
					commonLoading.hide();
					Toast.makeText(context, "链接服务器超时",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "链接服务器超时",
							Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Without a network nothing is fetched, the loading dialog is never shown and the slots
		// keep their layout text, yet the listeners below are still attached.
		if (available.isNetworkAvailable(context))
			getIndustryInformation(2);
		else
			Toast.makeText(context.getApplicationContext(), "当前没有可用网络！",
					Toast.LENGTH_LONG).show();
		// 设置界面按钮点击和非点击效果
		btnTableLeftFirst
				.setOnTouchListener(new LeftFirstTouchListener());
		btnTableRightFirst
				.setOnTouchListener(new RightFirstTouchListener());
		btnTableLeftSecond
				.setOnTouchListener(new LeftSecondTouchListener());
		btnTableRightSecond
				.setOnTouchListener(new RightSecondTouchListener());
		btnTableLeftThird
				.setOnTouchListener(new LeftThirdTouchListener());
		btnTableRightThird
				.setOnTouchListener(new RightThirdTouchListener());
		btnTableLeftFourth
				.setOnTouchListener(new LeftFourthTouchListener());
		btnTableRightFourth
				.setOnTouchListener(new RightFourthTouchListener());
		btnAddPhone.setOnTouchListener(new AddNumberTouchListener());
		// Search uses a click listener with sign 15, the only value MyOnClickListener acts on.
		btnSearch.setOnClickListener(new MyOnClickListener(15));

		slideShow = (TopSlideShowView) view
				.findViewById(R.id.lideshowView);
		bottomSlide = (BottomSlideShowView) view.findViewById(R.id.homePageBottomslideshowView);
	}

	/**
	 * 按钮Id获取
	 * 
	 */
	public void getId() {
		// Every id below must exist inside the root view passed to the constructor, not just in
		// the host Activity.
		lyRightScroll = (LinearLayout) view.findViewById(R.id.right_scroll_ly);
		tvTableLeftFirst = (TextView) view.findViewById(R.id.tal_left_first_tv);
		tvTableRightFirst = (TextView) view
				.findViewById(R.id.tal_right_first_tv);
		tvTableLeftSecond = (TextView) view
				.findViewById(R.id.tal_left_second_tv);
		tvTableRightSecond = (TextView) view
				.findViewById(R.id.tal_right_second_tv);
		tvTableLeftThird = (TextView) view.findViewById(R.id.tal_left_third_tv);
		tvTableRightThird = (TextView) view
				.findViewById(R.id.tal_right_third_tv);
		tvTableLeftFourth = (TextView) view
				.findViewById(R.id.tal_left_fourth_tv);
		tvTableRightFourth = (TextView) view
				.findViewById(R.id.tal_right_fourth_tv);
		btnTableLeftFirst = (Button) view
				.findViewById(R.id.tal_left_first_btn);
		btnTableRightFirst = (Button) view
				.findViewById(R.id.tal_right_first_btn);
		btnTableLeftSecond = (Button) view
				.findViewById(R.id.tal_left_second_btn);
		btnTableRightSecond = (Button) view
				.findViewById(R.id.tal_right_second_btn);
		btnTableLeftThird = (Button) view
				.findViewById(R.id.tal_left_third_btn);
		btnTableRightThird = (Button) view
				.findViewById(R.id.tal_right_third_btn);
		btnTableLeftFourth = (Button) view
				.findViewById(R.id.tal_left_fourth_btn);
		btnTableRightFourth = (Button) view
				.findViewById(R.id.tal_right_fourth_btn);
		btnAddPhone = (Button) view.findViewById(R.id.add_phone_btn);
		btnSearch = (Button) view.findViewById(R.id.search_btn);
		etSearchWord = (EditText) view.findViewById(R.id.search_word_et);
		rlLeftOne = (RelativeLayout) view.findViewById(R.id.l_one_rl);
		rlRightOne = (RelativeLayout) view.findViewById(R.id.r_one_rl);
		rlLeftTwo = (RelativeLayout) view.findViewById(R.id.l_two_rl);
		rlRightTwo = (RelativeLayout) view.findViewById(R.id.r_two_rl);
		rlLeftThree = (RelativeLayout) view.findViewById(R.id.l_three_rl);
		rlRightThree = (RelativeLayout) view.findViewById(R.id.r_three_rl);
		rlLeftFour = (RelativeLayout) view.findViewById(R.id.l_four_rl);
		rlRightFour = (RelativeLayout) view.findViewById(R.id.r_four_rl);
	}

	/**
	 * Built when this object is constructed, so it delivers on that thread's Looper; the fetch
	 * thread posts here only after a reply other than {}.
	 */
	@SuppressLint("HandlerLeak")
	Handler industryInformationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			commonLoading.hide();
			// Slots fill in list order, left then right along each row; e.g. with five titles,
			// rows one and two and the left of row three get text, while the right of row three
			// and left of row four keep their layout text.
			if (industryTitleList.size() >= 1) {
				tvTableLeftFirst.setText(industryTitleList.get(0));
			}
			if (industryTitleList.size() >= 2) {
				tvTableRightFirst.setText(industryTitleList.get(1));
			}
			if (industryTitleList.size() >= 3) {
				tvTableLeftSecond.setText(industryTitleList.get(2));
			}
			if (industryTitleList.size() >= 4) {
				tvTableRightSecond.setText(industryTitleList.get(3));
			}
			if (industryTitleList.size() >= 5) {
				tvTableLeftThird.setText(industryTitleList.get(4));
			}
			if (industryTitleList.size() >= 6) {
				tvTableRightThird.setText(industryTitleList.get(5));
			}
			if (industryTitleList.size() >= 7) {
				tvTableLeftFourth.setText(industryTitleList.get(6));
			}
			// The eighth slot never takes a title; it opens the full list instead of one industry.
			tvTableRightFourth.setText("更多");

			// One button per category, with i shared by btn and the category lists, which
			// BtnOnTouchListener relies on.
			btn = new Button[categoriesTitleList.size()];
			for (int i = 0; i < categoriesTitleList.size(); i++) {
				btn[i] = new Button(context);
				// Size 16 is in sp; the title is wrapped in a white font tag and parsed by
				// Html.fromHtml to colour it.
				btn[i].setTextSize(16);
				btn[i]
						.setText(Html
								.fromHtml("<font color=#ffffff>"
										+ categoriesTitleList.get(i)
										+ "</font>"));
				btn[i].setBackgroundResource(R.drawable.add_btn_right_uncheck);
				btn[i].setOnTouchListener(new BtnOnTouchListener(i));
				// Width comes from the application's size field, height and margin from btParams.
				btn[i].setWidth(application.size);
				lyRightScroll.addView(btn[i], btParams);
			}
		}
	};

	/**
	 * Shows the loading dialog, then fetches on a new thread kept in getInfo so onDestroy can
	 * interrupt it; type goes into the query string, and onLoad passes 2.
	 */
	public void getIndustryInformation(final int type) {
		commonLoading.createLoading(context, "获取行业信息中...");
		getInfo = new Thread() {
			@Override
			public void run() {
				String industryResult = CommanHttpPostOrGet
						.doGet(context.getResources().getString(
								R.string.prefix)
								+ "api/industry/get_industries"
								+ "?type="
								+ type);
				// A reply of exactly {} counts as a failed link: nothing is parsed and message
				// what 1 goes to theServerLinkHandler.
				if (!industryResult.equals("{}")) {
					// The title and id lists are appended to and never cleared, so a second call
					// would add its entries after those of the first.
					industryInformation = CommomJson.jsonToList(industryResult,
							"industries");
					/**
					 * 行业信息所有title和id
					 */
					for (int i = 0; i < industryInformation.size(); i++) {
						// Titles and ids are appended in the same order, so index i in one list
						// pairs with index i in the other. The touch listeners and the more page
						// depend on that pairing. The id goes first, so a slot tapped meanwhile
						// that finds its title finds its id too.
						Map<String, String> map = CommomJson
								.jsonToMap(industryInformation.get(i)
										.toString());
						industryIdList.add(map.get("id"));
						industryTitleList.add(map.get("name"));
					}
					// categories信息
					String categoriesResult = CommanHttpPostOrGet
							.doGet(context.getResources().getString(
									R.string.prefix)
									+ "api/info_category/get_categories");
					// The category request is made only after an industry reply other than {}, on
					// the same thread.
					categoriesInformation = CommomJson.jsonToList(
							categoriesResult, "info_categories");
					for (int i = 0; i < categoriesInformation.size(); i++) {
						Map<String, String> map = CommomJson
								.jsonToMap(categoriesInformation.get(i)
										.toString());
						// Here the title is added before the id, the reverse of the industry loop.
						categoriesTitleList.add(map.get("name"));
						categoriesIdList.add(map.get("id"));
					}
					// The message carries no data and what stays 0; the handler reads the shared
					// lists directly.
					Message msg = new Message();
					industryInformationHandler.sendMessage(msg);
				} else {
					// 链接服务器超时
					Message msg = new Message();
					msg.what = 1;
					theServerLinkHandler.sendMessage(msg);
				}
			}
		};
		getInfo.start();
	}

	/**
	 * Slot listeners share one pattern: press shows left_btn_check on the slot's layout, release
	 * restores it and, only if the list has an entry at the slot's index (0 here), opens
	 * CafeteriaActivity with that title and id.
	 */
	class LeftFirstTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlLeftOne.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlLeftOne.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 1) {
					// The shared intent keeps extras from earlier taps; only its target class
					// changes.
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(0));
					intent.putExtra("industryId", industryIdList.get(0));
					context.startActivity(intent);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}

	}

	/**
	 * Same pattern as the first slot, for index 1.
	 */
	class RightFirstTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlRightOne.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlRightOne.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 2) {
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(1));
					intent.putExtra("industryId", industryIdList.get(1));
					context.startActivity(intent);
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Same pattern, for index 2.
	 */
	class LeftSecondTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlLeftTwo.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlLeftTwo.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 3) {
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(2));
					intent.putExtra("industryId", industryIdList.get(2));
					context.startActivity(intent);
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Same pattern, for index 3.
	 */
	class RightSecondTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlRightTwo.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlRightTwo.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 4) {
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(3));
					intent.putExtra("industryId", industryIdList.get(3));
					context.startActivity(intent);
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Same pattern, for index 4.
	 */
	class LeftThirdTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlLeftThree.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlLeftThree.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 5) {
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(4));
					intent.putExtra("industryId", industryIdList.get(4));
					context.startActivity(intent);
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Same pattern, for index 5.
	 */
	class RightThirdTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlRightThree.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlRightThree.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 6) {
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(5));
					intent.putExtra("industryId", industryIdList.get(5));
					context.startActivity(intent);
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Same pattern, for index 6, the last slot filled from the list.
	 */
	class LeftFourthTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlLeftFour.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlLeftFour.setBackgroundResource(R.drawable.left_btn_uncheck);
				if (industryTitleList.size() >= 7) {
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(6));
					intent.putExtra("industryId", industryIdList.get(6));
					context.startActivity(intent);
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Opens MorePageActivity with both whole lists, even when they are empty, so this slot works
	 * before or without a fetch.
	 */
	class RightFourthTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlRightFour.setBackgroundResource(R.drawable.left_btn_check);
				break;
			case MotionEvent.ACTION_UP:
				rlRightFour.setBackgroundResource(R.drawable.left_btn_uncheck);
				intent.setClass(context, MorePageActivity.class);
				intent.putStringArrayListExtra("title", industryTitleList);
				intent.putStringArrayListExtra("id", industryIdList);
				context.startActivity(intent);
				break;
			}
			return false;
		}

	}

	/**
	 * Only release is handled and no pressed background is shown; it opens AddPhoneNumberActivity.
	 */
	class AddNumberTouchListener implements OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				intent.setClass(context, AddPhoneNumberActivity.class);
				context.startActivity(intent);
				break;
			}
			return false;
		}

	}

	/**
	 * sign indexes btn and both category lists, which the handler built in one loop so they line
	 * up.
	 */
	class BtnOnTouchListener implements OnTouchListener {

		private int sign;

		public BtnOnTouchListener(int sign) {
			this.sign = sign;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn[sign].setBackgroundResource(R.drawable.add_btn_right_check);
				break;
			case MotionEvent.ACTION_UP:
				btn[sign]
						.setBackgroundResource(R.drawable.add_btn_right_uncheck);
				intent.setClass(context, HousingBusinessActivity.class);
				intent.putExtra("categoriesTitle", categoriesTitleList.get(sign));
				intent.putExtra("categoriesId", categoriesIdList.get(sign));
				context.startActivity(intent);
				break;
			}
			return false;
		}

	}

	class MyOnClickListener implements OnClickListener {

		private int sign;

		public MyOnClickListener(int sign) {
			this.sign = sign;
		}

		@Override
		public void onClick(View v) {
			// Only sign 15 does anything; any other value is ignored.
			switch (sign) {
			case 15:
				// Only the exact empty string is refused; whitespace-only text is still sent as
				// the search key.
				if ("".equals(etSearchWord.getText().toString())) {
					Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					intent.setClass(context, RecommendCafeteriaListActivity.class);
					// A fixed label goes with the typed text to the result list screen.
					intent.putExtra("searchLable", "搜索按钮");
					intent.putExtra("key", etSearchWord.getText().toString());
					context.startActivity(intent);
				}
				break;
			}
		}

	}

}
