/*
 * Builds a home screen of three swipeable pages (left, center, right), each run by a helper object
 * wrapped around its own inflated layout, with tab buttons that switch pages and carousels that
 * are started or stopped according to the visible page and the activity lifecycle. Tapping the
 * location text or the return button starts a three-level province, city and district pick. For
 * each level a background thread fetches areas by parent id into parallel name and id lists, then
 * posts to areasHandler, which shows a choice dialog. The dialog reports back through
 * areaListener, which fetches the next level or stores the final area in the application and
 * reloads the right page's contacts.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;
import cn.pelrano.dialog.ChoiceProvinceDialog;
import cn.pelrano.listener.MyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
	private TextView tvHomePagePositionWord;// 定位的地名信息
	private Button btnCommercialWord;// 商业
	private Button btnGovernmentWord;// 政府
	private Button btnContactUsWord;// 联系我们
	private Button btnHomePageReturn;
	private ViewPager vpHomePage;// 页面变化集
	private LayoutInflater inflaterHomePage;
	private View leftView;// 左侧视图
	private View centerView;// 中间页面视图
	private View rightView;// 右侧视图

	private HomePageCenterAcitvity homePageCenter;
	private HomePageLeftActivity homePageLeft;
	private HomePageRightActivity homePageRight;
	private GetAreasApplication application;

	/**
	 * Indexes of the chosen entries in the matching name and id lists; they are set by
	 * areaListener before the next level's fetch reads them.
	 */
	private int provinceIdPoint;
	private int cityIdPoint;
	private int districtIdPoint;

	/**
	 * Parallel lists in which the name at index i belongs to the id at index i; fetch threads
	 * append to them and the handler and listener read them.
	 */
	private List<String> provinceNameList = new ArrayList<String>();
	private List<String> provinceIdList = new ArrayList<String>();
	private List<String> cityNameList = new ArrayList<String>();
	private List<String> cityIdList = new ArrayList<String>();
	private List<String> districtNameList = new ArrayList<String>();
	private List<String> districtIdList = new ArrayList<String>();
	
	/**
	 * The previously selected page, used by onPageSelected to un-highlight that page's tab.
	 */
	private int currIndex = 0;// 当前页卡编号
	
	private boolean isFirst = true;
	
	/**
	 * Time of the last back press; starting at 0 means the first press always falls outside the
	 * 2000 ms window.
	 */
	private long firstTime = 0;
	
	private CommonLoading commonLoading;
	private JudgeNetworkIsAvailable available = new JudgeNetworkIsAvailable();
	// 视图集合
	private ArrayList<View> views;

	// 主页的获取省信息线程
	private Thread getProvince = null;
	// 主页的获取城市信息线程
	private Thread getCity = null;
	// 主页的获取区域信息线程
	private Thread getArea = null;
	
	/**
	 * Becomes true only after onStop, so onStart restarts carousels only when returning from a
	 * stop, not on the first start.
	 */
	private boolean isStop = false;
	// Set in onDestroy, so an area fetch that finishes later shows no dialog.
	private boolean isActivityClose = false;

	/**
	 * Serves the fixed views list by position; instantiateItem returns the view itself as the page
	 * key, which is why isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View vw, Object flag) {
			return vw == flag;
		}

		@Override
		public int getCount() {// 获取数量
			// views is assigned in onCreate before setAdapter, so this is never read while still
			// null.
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		// Registered here and popped again at the end of onDestroy.
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		// The application object holds areasId and areasName, the shared currently selected area.
		application = (GetAreasApplication) getApplicationContext();
		
		commonLoading = new CommonLoading();
		
		// Must run before any view field is used below.
		getId();
		tvHomePagePositionWord.setText(application.areasName);
		vpHomePage.setOnPageChangeListener(new VpOnPageChangeListener());
		inflaterHomePage = LayoutInflater.from(this);
		leftView = inflaterHomePage.inflate(R.layout.home_page_left, null);
		centerView = inflaterHomePage.inflate(R.layout.home_page_center, null);
		rightView = inflaterHomePage.inflate(R.layout.home_page_right, null);

		homePageLeft = new HomePageLeftActivity(leftView, MainActivity.this);
		homePageLeft.onLoad();
		homePageCenter = new HomePageCenterAcitvity(centerView,
				MainActivity.this);
		homePageCenter.onLoad();
		homePageRight = new HomePageRightActivity(rightView,
				MainActivity.this);
		homePageRight.onLoad();
		
		// The initial contact load runs only with a network; otherwise a toast is shown and the
		// right page is left unloaded.
		if(available.isNetworkAvailable(this)){
			homePageRight.getContact();
		}else{
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
			.show();
		}

		// The order left, center, right gives page indices 0, 1, 2, which the tab buttons,
		// onPageSelected and the carousel checks all rely on.
		views = new ArrayList<View>();
		views.add(leftView);
		views.add(centerView);
		views.add(rightView);
		
		vpHomePage.setAdapter(pagerAdapter);
		
		btnCommercialWord.setOnClickListener(new VpOnClickListener(0));
		btnGovernmentWord.setOnClickListener(new VpOnClickListener(1));
		btnContactUsWord.setOnClickListener(new VpOnClickListener(2));
		// Both controls start a fresh area pick from the province level.
		btnHomePageReturn.setOnClickListener(new MyOnClickListener(0));
		tvHomePagePositionWord.setOnClickListener(new MyOnClickListener(0));
	}
	@Override
	protected void onStart() {
		// On page 2 neither branch runs, so both carousels stay stopped as onStop left them.
		if(isStop){
			if(vpHomePage.getCurrentItem()==0){
				homePageLeft.startCarousel();
				homePageCenter.stopCarousel();
			}else if(vpHomePage.getCurrentItem()==1){
				homePageCenter.startCarousel();
				homePageLeft.stopCarousel();
			}
		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		homePageCenter.stopCarousel();
		homePageLeft.stopCarousel();
		isStop = true;
		super.onStop();
	}
	// 找出控件
	public void getId() {
		tvHomePagePositionWord = (TextView) findViewById(R.id.home_page_position_word_tv);
		btnCommercialWord = (Button) findViewById(R.id.commercial_word_btn);
		btnGovernmentWord = (Button) findViewById(R.id.government_word_btn);
		btnContactUsWord = (Button) findViewById(R.id.contact_us_word_btn);
		btnHomePageReturn = (Button) findViewById(R.id.home_page_return_iv);
		vpHomePage = (ViewPager) findViewById(R.id.home_page_vp);
	}

	/**
	 * Created on the main thread, so messages posted by the fetch threads are handled there;
	 * msg.what is the level that was fetched: 1 province, 2 city, 3 district.
	 */
	@SuppressLint("HandlerLeak")
	Handler areasHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isActivityClose) {
				return;
			}
			// Hides the loading indicator that choiceProvince, choiceCity or choiceDistrict
			// opened.
			commonLoading.hide();
			switch (msg.what) {
			case 1:
				Dialog choiceDialog = new ChoiceProvinceDialog(
						MainActivity.this, areaListener, provinceNameList, 1);
				choiceDialog.show();
				break;
			case 2:
				// A province with no cities becomes the selected area itself; for example,
				// choosing index 4 with an empty city list stores provinceIdList[4] and
				// provinceNameList[4].
				if (cityNameList.size() == 0) {
					application.areasId = provinceIdList.get(provinceIdPoint);
					application.areasName = provinceNameList.get(provinceIdPoint);
					tvHomePagePositionWord.setText(provinceNameList
							.get(provinceIdPoint));
					homePageRight.getContact();
				} else {
					Dialog cityDialog = new ChoiceProvinceDialog(
							MainActivity.this, areaListener, cityNameList, 2);
					cityDialog.show();
				}
				break;
			case 3:
				if (districtNameList.size() == 0) {
					// Prints the previous id, before it is overwritten below.
					System.out.println(application.areasId + "+======application.areasId =====");
					application.areasId = cityIdList.get(cityIdPoint);
					application.areasName = cityNameList.get(cityIdPoint);
					tvHomePagePositionWord.setText(cityNameList
							.get(cityIdPoint));
					homePageRight.getContact();
				} else {
					Dialog districtDialog = new ChoiceProvinceDialog(
							MainActivity.this, areaListener, districtNameList,
							3);
					districtDialog.show();
				}
				break;
			}
		}
	};

	public class VpOnPageChangeListener implements ViewPager.OnPageChangeListener {
		boolean isScrolled = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			// isScrolled records whether the last drag settled onto another page.
			switch (state) {
			// When a scroll comes to rest, only the visible page's carousel runs; page 2 has none,
			// so both are stopped.
			case ViewPager.SCROLL_STATE_IDLE:
				if (vpHomePage.getCurrentItem() == 0) {
					homePageLeft.startCarousel();
					homePageCenter.stopCarousel();
				} else if (vpHomePage.getCurrentItem() == 1) {
					homePageCenter.startCarousel();
					homePageLeft.stopCarousel();
				} else {
					homePageCenter.stopCarousel();
					homePageLeft.stopCarousel();
				}
				// Wrap-around: if the pager rests on the last or first page without having
				// settled, the drag went past the edge, so it jumps to the other end. For example,
				// dragging on page 2 sets isScrolled false; with no SETTLING, IDLE sees item 2 and
				// moves to 0. That jump settles, so the following IDLE does not trigger again.
				if (vpHomePage.getCurrentItem() == vpHomePage.getAdapter()
						.getCount() - 1 && !isScrolled) {
					vpHomePage.setCurrentItem(0);
				} else if (vpHomePage.getCurrentItem() == 0 && !isScrolled) {
					vpHomePage.setCurrentItem(vpHomePage.getAdapter()
							.getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				isScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isScrolled = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the new tab with white text and an orange background, and resets only the
			// tab of currIndex, since only one tab is highlighted at a time.
			switch (position) {
			case 0:
				btnCommercialWord
						.setText(Html.fromHtml("<font color=#ffffff>商业</font>"));
				btnCommercialWord.setBackgroundResource(R.drawable.orange_bg);
				if (currIndex == 1) {
					btnGovernmentWord
							.setText(Html
									.fromHtml("<font color=#b4b4b4>政府</font>"));
					btnGovernmentWord.setBackgroundResource(0);
				} else if (currIndex == 2) {
					btnContactUsWord
							.setText(Html
									.fromHtml("<font color=#b4b4b4>联系我们</font>"));
					btnContactUsWord.setBackgroundResource(0);
				}
				break;
			case 1:
				btnGovernmentWord
						.setText(Html.fromHtml("<font color=#ffffff>政府</font>"));
				btnGovernmentWord.setBackgroundResource(R.drawable.orange_bg);
				if (currIndex == 0) {
					btnCommercialWord
							.setText(Html
									.fromHtml("<font color=#b4b4b4>商业</font>"));
					btnCommercialWord.setBackgroundResource(0);
				} else if (currIndex == 2) {
					btnContactUsWord
							.setText(Html
									.fromHtml("<font color=#b4b4b4>联系我们</font>"));
					btnContactUsWord.setBackgroundResource(0);
				}
				break;
			case 2:
				btnContactUsWord
						.setText(Html.fromHtml("<font color=#ffffff>联系我们</font>"));
				btnContactUsWord.setBackgroundResource(R.drawable.orange_bg);
				if (currIndex == 0) {
					btnCommercialWord
							.setText(Html
									.fromHtml("<font color=#b4b4b4>商业</font>"));
					btnCommercialWord.setBackgroundResource(0);
				} else if (currIndex == 1) {
					btnGovernmentWord
							.setText(Html
									.fromHtml("<font color=#b4b4b4>政府</font>"));
					btnGovernmentWord.setBackgroundResource(0);
				}
				break;
			}
			currIndex = position;
		}

	}

	/**
	 * Only sign 0 is handled; any other value does nothing.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int sign;

		public MyOnClickListener(int sign) {
			this.sign = sign;
		}

		@Override
		public void onClick(View v) {
			switch (sign) {
			case 0:
				// Clears all six lists before a new pick, because the fetch threads only append
				// and never clear.
				provinceNameList.removeAll(provinceNameList);
				provinceIdList.removeAll(provinceIdList);
				cityNameList.removeAll(cityNameList);
				cityIdList.removeAll(cityIdList);
				districtNameList.removeAll(districtNameList);
				districtIdList.removeAll(districtIdList);
				choiceProvince();
				break;
			}

		}

	}

	/**
	 * The dialog reports the chosen position as a string together with its level sign; levels 1
	 * and 2 start the next fetch, and level 3 finishes the pick.
	 */
	MyListener areaListener = new MyListener() {

		@Override
		public void refreshActivity(String point, int sign) {
			if (sign == 1) {
				provinceIdPoint = Integer.parseInt(point);
				choiceCity();
			} else if (sign == 2) {
				cityIdPoint = Integer.parseInt(point);
				choiceDistrict();
			} else if (sign == 3) {
				districtIdPoint = Integer.parseInt(point);
				// A chosen district becomes the selected area and triggers a contact reload.
				application.areasName = districtNameList.get(districtIdPoint);
				tvHomePagePositionWord.setText(districtNameList
						.get(districtIdPoint));
				application.areasId = districtIdList.get(districtIdPoint);
				System.out.println(application.areasId + "------application.areasId-----------");
				homePageRight.getContact();
			}
		}
	};

	/**
	 * Moves the pager to a fixed page index.
	 */
	public class VpOnClickListener implements View.OnClickListener {
		private int index = 0;

		public VpOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vpHomePage.setCurrentItem(index);
		}
	}

	/**
	 * Shows loading, then on a background thread GETs the areas whose parent_id is -1 (the top
	 * level), reads the "areas" array, and maps each element's "name" and "id" into the province
	 * lists before posting message 1.
	 */
	public void choiceProvince() {
		commonLoading.createLoading(this, "获取省信息中...");
		getProvince = new Thread() {

			@Override
			public void run() {
				List<JSONObject> provinceList = CommomJson
						.jsonToList(CommanHttpPostOrGet.doGet(getResources()
								.getString(R.string.prefix)
								+ "api/area/get_areas?parent_id=-1"), "areas");
				for (int i = 0; i < provinceList.size(); i++) {
					Map<String, String> map = CommomJson
							.jsonToMap(provinceList.get(i).toString());
					provinceNameList.add(map.get("name"));
					provinceIdList.add(map.get("id"));
				}
				Message msg = new Message();
				msg.what = 1;
				areasHandler.sendMessage(msg);
			}
		};
		getProvince.start();
	}

	/**
	 * Reads provinceIdPoint, which areaListener sets just before calling this; the city lists are
	 * cleared only by MyOnClickListener at the start of a pick.
	 */
	public void choiceCity() {

		commonLoading.createLoading(this, "获取市(县)信息中...");

		getCity = new Thread() {

			@Override
			public void run() {
				List<JSONObject> cityList = CommomJson
						.jsonToList(CommanHttpPostOrGet.doGet(getResources()
								.getString(R.string.prefix)
								+ "api/area/get_areas?parent_id="
								+ provinceIdList.get(provinceIdPoint)), "areas");
				for (int i = 0; i < cityList.size(); i++) {
					Map<String, String> map = CommomJson.jsonToMap(cityList
							.get(i).toString());
					cityNameList.add(map.get("name"));
					cityIdList.add(map.get("id"));
				}
				Message msg = new Message();
				msg.what = 2;
				areasHandler.sendMessage(msg);
			}
		};
		getCity.start();
	}

	/**
	 * Same pattern as choiceCity, one level down, using the city id chosen at cityIdPoint and
	 * posting message 3.
	 */
	public void choiceDistrict() {

		commonLoading.createLoading(this, "获取区信息中...");
		getArea = new Thread() {

			@Override
			public void run() {
				List<JSONObject> districtList = CommomJson
						.jsonToList(CommanHttpPostOrGet.doGet(getResources()
								.getString(R.string.prefix)
								+ "api/area/get_areas?parent_id="
								+ cityIdList.get(cityIdPoint)), "areas");
				for (int i = 0; i < districtList.size(); i++) {
					Map<String, String> map = CommomJson.jsonToMap(districtList
							.get(i).toString());
					districtNameList.add(map.get("name"));
					districtIdList.add(map.get("id"));
				}
				Message msg = new Message();
				msg.what = 3;
				areasHandler.sendMessage(msg);
			}
		};
		getArea.start();
	}

	/**
	 * Double-press exit: for example, a first back press at 10000 ms against firstTime 0 shows the
	 * toast and records 10000. A press at 11500 is within 2000 ms and calls System.exit(0), while
	 * a press at 13000 shows the toast again.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Raises isActivityClose first, then dismisses the loading indicator, stops the left and
	 * center helpers, interrupts any fetch threads still alive, and unregisters the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		isActivityClose = true;
		if(commonLoading != null){
			commonLoading.dismiss();
		}
		homePageLeft.onDestroy();
		homePageCenter.onDestroy();
		
		// Any fetch still running is interrupted; a request already under way still finishes and
		// posts, which isActivityClose guards against.
		if(getProvince != null && getProvince.isAlive()){
			getProvince.interrupt();
		}
		if(getCity != null && getCity.isAlive()){
			getCity.interrupt();
		}
		if(getArea != null && getArea.isAlive()){
			getArea.interrupt();
		}

		ScreenStopManager.getScreenStopManager().popActivity(this);
	}

}
