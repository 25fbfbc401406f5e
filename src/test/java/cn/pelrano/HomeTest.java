/*
 * Drives MainActivity under Robolectric against the test server set up by AppTest, with the
 * application's area fields set before every test to the district the splash leaves: id 111, 五华区,
 * size 160. Most tests call open(), which builds the activity and waits for its first loads. Tests
 * that first remove the server or the network build the controller themselves. Each test works on
 * the three ViewPager pages through page(home, n) and reads started activities back one at a time
 * through next(), so each check on next() must follow the click that started that activity.
 */
package cn.pelrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelrano.activity.AddPhoneNumberActivity;
import cn.pelrano.activity.CafeteriaActivity;
import cn.pelrano.activity.HousingBusinessActivity;
import cn.pelrano.activity.MainActivity;
import cn.pelrano.activity.MorePageActivity;
import cn.pelrano.activity.R;
import cn.pelrano.activity.RecommendCafeteriaListActivity;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.dialog.ChoiceProvinceDialog;
import cn.pelrano.dialog.ContactUsDialog;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 to 8, 16, 17, 18 and 20 on the home screen, located in 五华区 as the splash leaves it. */
public class HomeTest extends AppTest {

	/**
	 * The same application object the activity reads, so values written in locate() and values
	 * read after a choice are the same state.
	 */
	private final GetAreasApplication app = (GetAreasApplication) RuntimeEnvironment.getApplication();
	/**
	 * Set by open() or by the tests that build their own activity, so that next() and the explicit
	 * lifecycle calls reach the activity under test.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity home;

	@Before
	public void locate() {
		// open() waits for 五华区代理商 on the contact page, so these values must be in place before the
		// activity is built.
		app.areasId = "111";
		app.areasName = "五华区";
		app.size = 160;
	}

	/**
	 * Waits until both the commercial page (page 0, holding 上门维修) and the contact page (page 2,
	 * holding the district's agent text) have filled, so each test starts from loaded pages.
	 */
	private MainActivity open() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		waitFor(() -> texts(page(home, 0)).contains("上门维修") && texts(page(home, 2)).contains("五华区代理商"));
		return home;
	}

	/**
	 * Takes the next queued intent from home and returns null once none is left; tests use the
	 * null to show that a tap started nothing.
	 */
	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Looks only at views returned by getTouchables and matches on exact text. It fails the test
	 * instead of returning null, so callers need no null check.
	 */
	private static Button button(View page, String text) {
		for (View view : page.getTouchables()) {
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				return (Button) view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Each choice leads to a new dialog for the next level, so the latest dialog must be a showing
	 * ChoiceProvinceDialog before its list is read.
	 */
	private static void choose(String name) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChoiceProvinceDialog && ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choice_province_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh row from the adapter with no convertView, so rows that are not on
			// screen can still be matched by title.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.item_title_tv)).getText().toString())) {
				// Passes the position as both position and id. Reaching the end of the loop
				// without a match fails the test.
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	@Test
	public void threePagesByTabAndSwipeWithTheTabHighlightedAndBackToasts() throws Exception {
		open();
		ViewPager pages = (ViewPager) home.findViewById(R.id.home_page_vp);
		Button commercial = (Button) home.findViewById(R.id.commercial_word_btn);
		Button government = (Button) home.findViewById(R.id.government_word_btn);
		Button contact = (Button) home.findViewById(R.id.contact_us_word_btn);

		government.performClick();
		waitFor(() -> true);
		// The government tab is page index 1. The selected tab gets orange_bg, and the other tabs
		// lose their background, so getBackground() returns null.
		assertEquals(1, pages.getCurrentItem());
		assertEquals(R.drawable.orange_bg, shadowOf(government.getBackground()).getCreatedFromResId());
		assertEquals(null, commercial.getBackground());

		// A swipe is simulated by setting the item directly, so the tab highlight must follow the
		// page and not only the tab click.
		pages.setCurrentItem(2);
		waitFor(() -> true);
		assertEquals(R.drawable.orange_bg, shadowOf(contact.getBackground()).getCreatedFromResId());
		assertEquals(null, government.getBackground());

		// A single back press must toast instead of finishing; the controller is then torn down
		// explicitly.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		controller.pause().stop().destroy();
	}

	@Test
	public void choosingProvinceCityAndDistrictSetsTheAreaAndReloadsTheContact() throws Exception {
		open();
		// Tapping the location text opens the province level. The three choose calls walk
		// province, city and district, and district id 112 with its name replaces 111 and 五华区 in
		// the application and on screen.
		home.findViewById(R.id.home_page_position_word_tv).performClick();
		choose("云南省");
		choose("昆明市");
		choose("盘龙区");
		waitFor(() -> texts(page(home, 2)).contains("盘龙区代理商"));
		assertEquals("112", app.areasId);
		assertEquals("盘龙区", app.areasName);
		assertEquals("盘龙区", ((TextView) home.findViewById(R.id.home_page_position_word_tv)).getText().toString());
	}

	@Test
	public void leavingHomeWhileTheProvincesLoadShowsNoDialog() throws Exception {
		// The activity is destroyed before the province list arrives. Idling 2000 ms gives a late
		// result time to be delivered, and no province dialog may appear.
		open();
		home.findViewById(R.id.home_page_position_word_tv).performClick();
		controller.pause().stop().destroy();
		idleFor(2000);
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof ChoiceProvinceDialog));
	}

	@Test
	public void aProvinceWithoutCitiesOrACityWithoutDistrictsIsTheChoiceItself() throws Exception {
		open();
		// The return image starts the same choice as the location text. 海南省 offers no cities, so
		// the province itself becomes the area, with id 3.
		home.findViewById(R.id.home_page_return_iv).performClick();
		choose("海南省");
		waitFor(() -> "3".equals(app.areasId));
		assertEquals("海南省", ((TextView) home.findViewById(R.id.home_page_position_word_tv)).getText().toString());

		home.findViewById(R.id.home_page_return_iv).performClick();
		// 玉溪市 offers no districts, so the city itself becomes the area, with id 12, and the
		// contact page reloads for it.
		choose("云南省");
		choose("玉溪市");
		waitFor(() -> texts(page(home, 2)).contains("玉溪市代理商"));
		assertEquals("12", app.areasId);
	}

	@Test
	public void commercialPageOpensIndustriesMoreCategoriesAddAndSearch() throws Exception {
		open();
		View commercial = page(home, 0);
		// Index 0 of texts is skipped. Slots 1 to 8 hold the first seven industries followed by
		// 更多, and the right scroll holds the three post categories.
		assertEquals(Arrays.asList("餐饮", "酒店", "快递物流", "洗车", "洗衣", "宠物医疗", "上门维修", "更多"),
				texts(commercial).subList(1, 9));
		assertEquals(Arrays.asList("房屋转让", "商铺资讯", "招聘求职"),
				texts(commercial.findViewById(R.id.right_scroll_ly)));

		// tal_right_first_btn holds the second industry, 酒店, which passes industry id 2 to
		// CafeteriaActivity.
		tap(commercial.findViewById(R.id.tal_right_first_btn));
		Intent industry = next();
		assertEquals(CafeteriaActivity.class.getName(), industry.getComponent().getClassName());
		assertEquals("酒店", industry.getStringExtra("industryTitle"));
		assertEquals("2", industry.getStringExtra("industryId"));

		// 更多 passes the whole id list. The ids 8 and 9 at indices 7 and 8 are the industries
		// beyond the seven slots on the page.
		tap(commercial.findViewById(R.id.tal_right_fourth_btn));
		Intent more = next();
		assertEquals(MorePageActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(Arrays.asList("8", "9"), more.getStringArrayListExtra("id").subList(7, 9));

		// Found by its text because the category buttons are built from server data; 商铺资讯 carries
		// category id 2.
		tap(button(commercial, "商铺资讯"));
		Intent posts = next();
		assertEquals(HousingBusinessActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("商铺资讯", posts.getStringExtra("categoriesTitle"));
		assertEquals("2", posts.getStringExtra("categoriesId"));

		tap(commercial.findViewById(R.id.add_phone_btn));
		assertEquals(AddPhoneNumberActivity.class.getName(), next().getComponent().getClassName());

		((TextView) commercial.findViewById(R.id.search_word_et)).setText("火锅");
		// The typed key reaches RecommendCafeteriaListActivity unchanged in the key extra.
		commercial.findViewById(R.id.search_btn).performClick();
		Intent search = next();
		assertEquals(RecommendCafeteriaListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("火锅", search.getStringExtra("key"));
	}

	@Test
	public void governmentPageShowsIndustriesOfType2AndEmptySlotsOpenNothing() throws Exception {
		open();
		View government = page(home, 1);
		// The government page loads on its own, so the test waits for 医院 before reading. The page
		// shows three industries followed by 更多, and its right scroll also has three children.
		waitFor(() -> texts(government).contains("医院"));
		assertEquals(Arrays.asList("政务服务", "公安", "医院", "更多"), texts(government).subList(1, 5));
		assertEquals(3, ((LinearLayout) government.findViewById(R.id.right_scroll_ly)).getChildCount());

		tap(government.findViewById(R.id.tal_left_first_btn));
		Intent industry = next();
		assertEquals(CafeteriaActivity.class.getName(), industry.getComponent().getClassName());
		assertEquals("10", industry.getStringExtra("industryId"));
		// The third left slot has no industry behind it, so tapping it starts nothing and next()
		// returns null.
		tap(government.findViewById(R.id.tal_left_third_btn));
		assertEquals(null, next());
	}

	@Test
	public void searchWithAnEmptyFieldOnlyToasts() throws Exception {
		open();
		// The search field on page 1 is left empty, so the click must only toast and start
		// nothing.
		page(home, 1).findViewById(R.id.search_btn).performClick();
		waitForToast("请输入搜索内容");
		assertEquals(null, next());
	}

	@Test
	public void contactPageDialsItsNumbersAndShares() throws Exception {
		open();
		View contact = page(home, 2);
		// Both icons start ACTION_CALL with a tel: URI built from the agent's numbers:
		// 0871-63000001 for one and 13800000099 for the other.
		contact.findViewById(R.id.r_phone_image_iv).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0871-63000001", call.getDataString());
		contact.findViewById(R.id.r_plane_image_iv).performClick();
		assertEquals("tel:13800000099", next().getDataString());

		tap(contact.findViewById(R.id.r_share_btn));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ContactUsDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareToastsForAMissingAppAndSharesThroughAnInstalledOne() throws Exception {
		open();
		tap(page(home, 2).findViewById(R.id.r_share_btn));
		Dialog share = ShadowDialog.getLatestDialog();
		// No activity resolves for the WeChat share, so it only toasts and starts nothing.
		share.findViewById(R.id.share_wechat_ib).performClick();
		waitForToast("您还没有安装此应用");
		assertEquals(null, next());

		ResolveInfo weibo = new ResolveInfo();
		weibo.activityInfo = new ActivityInfo();
		weibo.activityInfo.packageName = "com.sina.weibo";
		weibo.activityInfo.name = "com.sina.weibo.composerinde.ComposerDispatchActivity";
		// Registers a text/plain ACTION_SEND handler in the Weibo package. The share then wraps a
		// send intent restricted to that package in a chooser, with text beginning 欢迎下载使用同城黄页.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weibo);
		share.findViewById(R.id.share_micro_blog_ib).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.sina.weibo", shared.getPackage());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢迎下载使用同城黄页"));

		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "com.android.messaging.ui.ShareIntentActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);
		// The share dialog is opened again and taken fresh from ShadowDialog before the SMS button
		// is clicked.
		tap(page(home, 2).findViewById(R.id.r_share_btn));
		ShadowDialog.getLatestDialog().findViewById(R.id.share_short_message_ib).performClick();
		assertEquals("com.android.mms", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}

	@Test
	public void carouselsShowTheirAdvertsPlayAndStopWithTheScreen() throws Exception {
		open();
		View commercial = page(home, 0);
		// Both carousels use the same inner ids, so each lookup is first scoped to its container.
		ViewPager top = (ViewPager) commercial.findViewById(R.id.lideshowView).findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) commercial.findViewById(R.id.lideshowView).findViewById(R.id.dotLayout);
		waitFor(() -> top.getAdapter() != null);
		assertEquals(2, top.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		ViewPager bottom = (ViewPager) commercial.findViewById(R.id.homePageBottomslideshowView).findViewById(R.id.viewPager);
		waitFor(() -> bottom.getAdapter() != null);
		assertEquals(1, bottom.getAdapter().getCount());

		// Five seconds of main-looper time move the two-advert top carousel from item 0 to 1, and
		// the focus dot moves to index 1 with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, top.getCurrentItem());
		assertEquals(R.drawable.dot_focus, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		top.getChildAt(0).performClick();
		assertEquals("http://example.com/adv/1", next().getDataString());

		// While the activity is paused and stopped, 10 seconds must not advance the carousel.
		// After a restart, 5 more seconds wrap it from item 1 back to 0.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, top.getCurrentItem());
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, top.getCurrentItem());
	}

	@Test
	public void withoutANetworkTheHomeToastsAndLoadsNothing() throws Exception {
		// The network is removed before the activity is built. Pages 0 and 1 then hold only the
		// fixed labels 搜索 and 添加.
		noNetwork();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		waitForToast("当前没有可用网络！");
		assertEquals(Arrays.asList("搜索", "添加"), texts(page(home, 0)));
		assertEquals(Arrays.asList("搜索", "添加"), texts(page(home, 1)));
	}

	@Test
	public void anUnreachableServerToasts() throws Exception {
		// With the server stopped, two toasts are expected in this order: 链接服务器超时, then 无法链接服务器.
		server.stop();
		server = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		waitForToast("链接服务器超时");
		waitForToast("无法链接服务器");
	}
}
