/*
 * Drives one home-page panel inside a host view: onLoad binds the panel's widgets from the given
 * view, then a worker thread fetches an industry list and a category list over HTTP and posts to
 * handlers that fill the grid titles and build one scroll button per category. The eight grid
 * slots are read row by row, left then right, so list index 0 is the left slot of the first row
 * and index 6 the left slot of the fourth, while the last slot opens the full list. Touch
 * listeners show a pressed background on down and start the next screen on up, reusing one shared
 * Intent. getId must run before any listener is attached, and onLoad before the carousel methods
 * or onDestroy, since they use the fields it sets.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.slideshowdemo.customview.HomePageBottomSlideShowView;
import cn.pelrano.slideshowdemo.customview.SlideShowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Though it extends Activity, it is built with a host view and activity and works through them:
 * every widget comes from view, and every Toast and startActivity goes through context.
 */
public class HomePageLeftActivity extends Activity {

	/** 行业标题 */
	private TextView tvTableLeftFirst, tvTableRightFirst, tvTableLeftSecond,
	        tvTableRightSecond, tvTableLeftThird, tvTableRightThird,
	        tvTableLeftFourth, tvTableRightFourth;
	/** 行业按钮 */
	private Button btnTableLeftFirst, btnTableRightFirst, btnTableLeftSecond,
	        btnTableRightSecond, btnTableLeftThird, btnTableRightThird,
	        btnTableLeftFourth, btnTableRightFourth;
	/** RelativeLayout */
	private RelativeLayout rlLeftOne, rlLeftTwo, rlLeftThree, rlLeftFour,
	        rlRightOne, rlRightTwo, rlRightThree, rlRightFour;
	/** 添加新号码按钮和搜索按钮 */
	private Button btnAddPhone, btnSearch;
	/** 输入搜索关键字 */
	private EditText etSearchWord;

	/** 获取的行业信息 */
	private List<JSONObject> industryInformation = new ArrayList<JSONObject>();
	/** 行业标题列表 */
	private ArrayList<String> industryTitleList = new ArrayList<String>();
	/** 行业id */
	private ArrayList<String> industryIdList = new ArrayList<String>();
	/** 获取类别信息 */
	private List<JSONObject> categoriesInformation = new ArrayList<JSONObject>();;
	/** 类别标题列表 */
	private List<String> categoriesTitleList = new ArrayList<String>();
	/** 类别Id列表 */
	private List<String> categoriesIdList = new ArrayList<String>();

	private SlideShowView slideShow;
	private HomePageBottomSlideShowView bottomSlide;
	/** 动态创建的按钮 */
	private Button btn[];

	/** 用于跳转页面的Intent */
	private Intent intent;
	/**
	 * Host activity used for Toasts, resources, creating the category buttons and starting the
	 * next screens.
	 */
	private Activity context;
	/**
	 * Root view searched by every findViewById in getId and onLoad.
	 */
	private View view;
	/**
	 * Height in pixels of each category button, converted from 60dp in onLoad.
	 */
	private int px;

	/** 屏幕适配的全局变量 */
	private GetAreasApplication application;

	/** 设置动态按钮参数 */
	private LinearLayout.LayoutParams btParams;

	/** 滚动button的添加布局 */
	private LinearLayout lyRightScroll;

	/**
	 * Only stores the host; no widget is bound until onLoad calls getId.
	 */
	public HomePageLeftActivity(View view, Activity context) {
		this.view = view;
		this.context = context;
	}

	/**
	 * Interrupts the fetch thread if it is still alive, then frees both carousels' bitmaps;
	 * slideShow and bottomSlide are set at the end of onLoad, so onLoad must have run first.
	 */
	@Override
	protected void onDestroy() {
		if (getInfo != null && getInfo.isAlive()) {
			getInfo.interrupt();
		}
		// 内存回收
		slideShow.destoryBitmaps();
		bottomSlide.destoryBitmaps();
	}

	/**
	 * Starts both carousels together; stopCarousel pauses the same pair.
	 */
	public void startCarousel() {
		slideShow.startPlay();
		bottomSlide.startPlay();
	}

	public void stopCarousel() {
		slideShow.stopPlay();
		bottomSlide.stopPlay();
	}

	/**
	 * Sets up the panel in a fixed order: widgets first, then sizes, then the error handler, then
	 * the fetch, then listeners and carousels.
	 */
	@SuppressLint("HandlerLeak")
	protected void onLoad() {
		intent = new Intent();
		getId();

		// The application object supplies the width given to each category button.
		application = (GetAreasApplication) context.getApplicationContext();

		// Converts 60dp to pixels for the category button height; at a density of 2.0 this gives
		// 120, at 1.5 it gives 90, with any fraction dropped by the int cast.
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		        60, context.getResources().getDisplayMetrics());
		btParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT, px);
		// A 5px bottom margin separates stacked category buttons; this one btParams object is
		// passed for every button added.
		btParams.setMargins(0, 0, 0, 5);

		// Created before the fetch starts, because the worker sends what 1 here when the industry
		// reply is the empty object; a Handler built without a Looper argument binds to the looper
		// of the thread running onLoad.
		theServerLinkHandler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {

				// Only what 1 shows the timeout toast; any other code is ignored.
				switch (msg.what) {
				case 1:
					Toast.makeText(context, "链接服务器超时", Toast.LENGTH_SHORT)
					        .show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Without a network no thread starts, so the grid keeps its layout text and no category
		// buttons are made, though the listeners below are still attached.
		if (available.isNetworkAvailable(context)) {
			getIndustryInformation(1);
		} else {
			Toast.makeText(context.getApplicationContext(), "当前没有可用网络！",
			        Toast.LENGTH_LONG).show();
		}

		// 第一行
		btnTableLeftFirst.setOnTouchListener(new LeftFirstTouchListener());
		btnTableRightFirst.setOnTouchListener(new RightFirstTouchListener());

		// 第二行
		btnTableLeftSecond.setOnTouchListener(new LeftSecondTouchListener());
		btnTableRightSecond.setOnTouchListener(new RightSecondTouchListener());
		// 第三行
		btnTableLeftThird.setOnTouchListener(new LeftThirdTouchListener());
		btnTableRightThird.setOnTouchListener(new RightThirdTouchListener());
		// 第四行
		btnTableLeftFourth.setOnTouchListener(new LeftFourthTouchListener());
		btnTableRightFourth.setOnTouchListener(new RightFourthTouchListener());
		// 进入加入新号码界面
		btnAddPhone.setOnTouchListener(new AddNumberTouchListener());
		// 搜索按钮
		btnSearch.setOnClickListener(new MyOnClickListener(15));

		// 轮播图
		slideShow = (SlideShowView) view.findViewById(R.id.lideshowView);
		// 轮播图
		bottomSlide = (HomePageBottomSlideShowView) view
		        .findViewById(R.id.homePageBottomslideshowView);

	}

	/**
	 * Looks up every widget in view by resource id; all listeners and both handlers use these
	 * fields, so this must run before any of them can fire.
	 */
	public void getId() {
		// 滚动button的添加布局
		lyRightScroll = (LinearLayout) view.findViewById(R.id.right_scroll_ly);

		/** 行业标题 */
		// 第一行
		tvTableLeftFirst = (TextView) view.findViewById(R.id.tal_left_first_tv);
		tvTableRightFirst = (TextView) view
		        .findViewById(R.id.tal_right_first_tv);
		// 第二行
		tvTableLeftSecond = (TextView) view
		        .findViewById(R.id.tal_left_second_tv);
		tvTableRightSecond = (TextView) view
		        .findViewById(R.id.tal_right_second_tv);
		// 第三行
		tvTableLeftThird = (TextView) view.findViewById(R.id.tal_left_third_tv);
		tvTableRightThird = (TextView) view
		        .findViewById(R.id.tal_right_third_tv);
		// 第四行
		tvTableLeftFourth = (TextView) view
		        .findViewById(R.id.tal_left_fourth_tv);
		tvTableRightFourth = (TextView) view
		        .findViewById(R.id.tal_right_fourth_tv);

		/** 行业按钮 */
		// 第一行
		btnTableLeftFirst = (Button) view.findViewById(R.id.tal_left_first_btn);
		btnTableRightFirst = (Button) view
		        .findViewById(R.id.tal_right_first_btn);
		// 第二行
		btnTableLeftSecond = (Button) view
		        .findViewById(R.id.tal_left_second_btn);
		btnTableRightSecond = (Button) view
		        .findViewById(R.id.tal_right_second_btn);
		// 第三行
		btnTableLeftThird = (Button) view.findViewById(R.id.tal_left_third_btn);
		btnTableRightThird = (Button) view
		        .findViewById(R.id.tal_right_third_btn);
		// 第四行
		btnTableLeftFourth = (Button) view
		        .findViewById(R.id.tal_left_fourth_btn);
		btnTableRightFourth = (Button) view
		        .findViewById(R.id.tal_right_fourth_btn);

		// 添加新号码和搜索按钮
		btnAddPhone = (Button) view.findViewById(R.id.add_phone_btn);
		btnSearch = (Button) view.findViewById(R.id.search_btn);
		// 输入搜索关键字
		etSearchWord = (EditText) view.findViewById(R.id.search_word_et);

		// These layouts frame the grid slots and take the pressed and released backgrounds; each
		// grid button's listener restyles its matching layout, not the button itself.
		rlLeftOne = (RelativeLayout) view.findViewById(R.id.l_one_rl);
		rlRightOne = (RelativeLayout) view.findViewById(R.id.r_one_rl);
		rlLeftTwo = (RelativeLayout) view.findViewById(R.id.l_two_rl);
		rlRightTwo = (RelativeLayout) view.findViewById(R.id.r_two_rl);
		rlLeftThree = (RelativeLayout) view.findViewById(R.id.l_three_rl);
		rlRightThree = (RelativeLayout) view.findViewById(R.id.r_three_rl);
		rlLeftFour = (RelativeLayout) view.findViewById(R.id.l_four_rl);
		rlRightFour = (RelativeLayout) view.findViewById(R.id.r_four_rl);

	}

	/** 网络错误handler */
	private Handler theServerLinkHandler;

	/** 判断是否有网络 */
	private JudgeNetworkIsAvailable available = new JudgeNetworkIsAvailable();
	/** 获取行业信息的handler */
	@SuppressLint("HandlerLeak")
	Handler industryInformationHandler = new Handler() {
		// Runs on the looper of the thread that constructed this object, after the worker has
		// filled all four lists.
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Each title fills its slot only when the list reaches that length; with five titles,
			// the slots from left-first through left-third are set, and right-third and
			// left-fourth keep their layout text.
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
			// The last slot is given the more label on every delivery whatever the list holds,
			// because its listener opens the whole list instead of one industry.
			tvTableRightFourth.setText("更多");

			// One button per category, indexed like categoriesTitleList and categoriesIdList; with
			// three categories, btn has length 3 and the listeners get 0, 1 and 2.
			btn = new Button[categoriesTitleList.size()];
			for (int i = 0; i < categoriesTitleList.size(); i++) {
				// Because of the encoding, a name like A<b>B shows its angle brackets as text
				// inside the white font tag instead of bolding B.
				btn[i] = new Button(context);
				// 服务器返回的标题先转义再放入HTML
				btn[i].setText(Html.fromHtml("<font color=#ffffff>"
				        + TextUtils.htmlEncode(String.valueOf(categoriesTitleList.get(i)))
				        + "</font>"));
				btn[i].setTextSize(16);
				btn[i].setBackgroundResource(R.drawable.add_btn_right_uncheck);
				// The listener keeps index i, which picks both the button to restyle and the
				// category extras to send.
				btn[i].setOnTouchListener(new BtnOnTouchListener(i));
				btn[i].setWidth(application.size);
				// Buttons are appended to lyRightScroll, so every delivery adds to any buttons
				// already there.
				lyRightScroll.addView(btn[i], btParams);

			}

		}
	};

	/** 获取行业信息 */
	private Thread getInfo = null;

	/**
	 * Runs both requests one after the other on a new thread stored in getInfo; type goes into the
	 * industries query string, and onLoad passes 1.
	 */
	public void getIndustryInformation(final int type) {

		getInfo = new Thread() {
			@Override
			public void run() {
				// Blocking GET against the base URL taken from the prefix string resource, done
				// off the UI thread.
				String industryResult = CommanHttpPostOrGet
				        .doGet(context.getResources().getString(R.string.prefix)
				                + "api/industry/get_industries?type=" + type);
				// 获取行业信息
				if (!industryResult.equals("{}")) {
					// Reached only when the industry reply is not exactly the string {}; that
					// reply instead skips the category request and sends what 1 to
					// theServerLinkHandler.
					industryInformation = CommomJson.jsonToList(
					        industryResult, "industries");
					// Titles and ids are appended in the same loop, so equal indexes in both lists
					// belong to the same industry. The lists are not cleared, so another call adds
					// duplicates. The id goes first, so a slot tapped meanwhile that finds its
					// title finds its id too.
					for (int i = 0; i < industryInformation.size(); i++) {
						Map<String, String> industryMap = CommomJson.jsonToMap(industryInformation
						        .get(i).toString());
						industryIdList.add(industryMap.get("id"));
						industryTitleList.add(industryMap.get("name"));
					}

					// 获取类别信息
					String categoriesResult = CommanHttpPostOrGet
					        .doGet(context.getResources().getString(
					                R.string.prefix)
					                + "api/info_category/get_categories");
					// 获取右滑动列表
					categoriesInformation = CommomJson.jsonToList(
					        categoriesResult, "info_categories");
					// Category titles and ids are appended at matching indexes, which
					// BtnOnTouchListener relies on when it reads both lists with one index.
					for (int i = 0; i < categoriesInformation.size(); i++) {
						Map<String, String> categoriesMap = CommomJson
						        .jsonToMap(categoriesInformation.get(i)
						                .toString());
						categoriesTitleList.add(categoriesMap.get("name"));
						categoriesIdList.add(categoriesMap.get("id"));
					}

					// One empty message tells the handler that all four lists are ready; no data
					// travels in it.
					Message msg = new Message();
					industryInformationHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = 1;
					theServerLinkHandler.sendMessage(msg);
				}
			}

		};

		// start returns at once; the grid and buttons change only when the handler message
		// arrives.
		getInfo.start();
	}

	/** 左侧第一行点击事件 */
	class LeftFirstTouchListener implements View.OnTouchListener {
		/**
		 * Down shows the pressed background on rlLeftOne; up restores it and, once a first title
		 * exists, opens CafeteriaActivity for index 0.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlLeftOne.setBackgroundResource(R.drawable.left_btn_check);
				break;

			case MotionEvent.ACTION_UP:
				rlLeftOne.setBackgroundResource(R.drawable.left_btn_uncheck);
				// This size guard also guards industryIdList, which is filled ahead of the
				// titles. Touching the slot before data arrives only resets the background.
				if (industryTitleList.size() >= 1) {
					// The shared Intent is retargeted on each tap, and extras put by earlier taps
					// stay on it alongside the ones set here.
					intent.setClass(context, CafeteriaActivity.class);
					intent.putExtra("industryTitle", industryTitleList.get(0));
					intent.putExtra("industryId", industryIdList.get(0));
					context.startActivity(intent);
				}
				break;

			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own touch and click
			// handling still run after this.
			return false;
		}
	}

	/** 右侧第一行点击事件 */
	class RightFirstTouchListener implements View.OnTouchListener {
		/**
		 * Same pattern for index 1; the size check needs at least two titles.
		 */
		@Override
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
			default:
				break;
			}
			return false;
		}
	}

	/** 左侧第二行点击事件 */
	class LeftSecondTouchListener implements View.OnTouchListener {
		/**
		 * Same pattern for index 2 on rlLeftTwo; three titles are needed.
		 */
		@Override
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

			default:
				break;
			}
			return false;
		}
	}

	/** 右侧第二行点击事件 */
	class RightSecondTouchListener implements View.OnTouchListener {
		/**
		 * Same pattern for index 3 on rlRightTwo; four titles are needed.
		 */
		@Override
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

			default:
				break;
			}
			return false;
		}
	}

	/** 左侧第三行点击事件 */
	class LeftThirdTouchListener implements View.OnTouchListener {
		/**
		 * Same pattern for index 4 on rlLeftThree; five titles are needed.
		 */
		@Override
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
			default:
				break;
			}
			return false;
		}
	}

	/** 右侧第三行点击事件 */
	class RightThirdTouchListener implements View.OnTouchListener {
		/**
		 * Same pattern for index 5 on rlRightThree; six titles are needed.
		 */
		@Override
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

			default:
				break;
			}
			return false;
		}
	}

	/** 左侧第四行点击事件 */
	class LeftFourthTouchListener implements View.OnTouchListener {
		/**
		 * Same pattern for index 6 on rlLeftFour; seven titles are needed, the last index a grid
		 * slot shows.
		 */
		@Override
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
			default:
				break;
			}
			return false;
		}
	}

	/** 右侧第四行点击事件 */
	class RightFourthTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rlRightFour.setBackgroundResource(R.drawable.left_btn_check);
				break;

			case MotionEvent.ACTION_UP:
				// No size check here: before data arrives, MorePageActivity gets two empty lists;
				// afterwards it gets every title and id, including those past the seven shown in
				// the grid.
				rlRightFour.setBackgroundResource(R.drawable.left_btn_uncheck);
				intent.setClass(context, MorePageActivity.class);
				intent.putStringArrayListExtra("title", industryTitleList);
				intent.putStringArrayListExtra("id", industryIdList);
				context.startActivity(intent);
				break;

			default:
				break;
			}
			return false;
		}
	}

	/** 添加号码按钮点击事件 */
	class AddNumberTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP and changes no background, so this button gets no pressed
			// look from this listener.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				intent.setClass(context, AddPhoneNumberActivity.class);
				context.startActivity(intent);
				break;

			default:
				break;
			}
			return false;
		}
	}

	/**
	 * 
	 * 功能描述: 滚动列表中按钮的点击事件
	 */
	class BtnOnTouchListener implements View.OnTouchListener {

		/**
		 * Index into btn, categoriesTitleList and categoriesIdList, fixed when the button is
		 * built.
		 */
		private int sign;

		public BtnOnTouchListener(int sign) {
			this.sign = sign;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn[sign].setBackgroundResource(R.drawable.add_btn_right_check);
				break;
			case MotionEvent.ACTION_UP:
				// sign is in range because btn was sized from categoriesTitleList in the same
				// handler pass that built this listener.
				btn[sign].setBackgroundResource(R.drawable.add_btn_right_uncheck);

				intent.setClass(context, HousingBusinessActivity.class);
				intent.putExtra("categoriesTitle", categoriesTitleList.get(sign));
				intent.putExtra("categoriesId", categoriesIdList.get(sign));
				context.startActivity(intent);

				break;

			default:
				break;
			}
			return false;
		}
	}

	/**
	 * 
	 * 功能描述: 搜索按钮点击事件
	 */
	class MyOnClickListener implements View.OnClickListener {

		/**
		 * Selects the branch in onClick; only 15 does anything, and onLoad passes 15 for the
		 * search button.
		 */
		private int sign;

		public MyOnClickListener(int sign) {
			this.sign = sign;
		}

		@Override
		public void onClick(View v) {
			switch (sign) {
			case 15:
				// Only the exact empty string is refused; a keyword made of spaces passes and is
				// sent as typed.
				if ("".equals(etSearchWord.getText().toString())) {
					Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(context, RecommendCafeteriaListActivity.class);
					// Sends a fixed label under searchLable and the raw keyword under key, on the
					// same shared Intent as every other tap.
					intent.putExtra("searchLable", "搜索按钮");
					intent.putExtra("key", etSearchWord.getText().toString());
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}

		}

	}

}
