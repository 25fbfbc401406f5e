/*
 * Starts the list and detail activities directly with the extras the home screen would send,
 * against the seeded AppTest server. The tests check what each screen shows, what it starts and
 * how it pages. Lists are read through rows(), which unwraps the HeaderViewListAdapter on
 * android.R.id.list, and row() builds a fresh view from that adapter for each lookup. Paging is
 * driven by clicking the list footer: loadMore() only clicks and idles, while fetchMore() also
 * waits for the background load to post its page. The application area is reset before every test
 * because one test changes areasId.
 */
package cn.pelrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelrano.activity.AddPhoneNumberActivity;
import cn.pelrano.activity.CafeteriaActivity;
import cn.pelrano.activity.CafeteriaDetailsPageActivity;
import cn.pelrano.activity.HousingBusinessActivity;
import cn.pelrano.activity.MainActivity;
import cn.pelrano.activity.MorePageActivity;
import cn.pelrano.activity.R;
import cn.pelrano.activity.RecommendCafeteriaActivity;
import cn.pelrano.activity.RecommendCafeteriaListActivity;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.dialog.ChoisePhoneDialog;
import cn.pelrano.dialog.ImageAmplificationDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 to 15: more industries, categories, entries, search, details, posts and adding an entry. */
public class ListsTest extends AppTest {

	/**
	 * The same application object the activities read, so area fields set here and bookId read
	 * later are shared with the screens.
	 */
	private final GetAreasApplication app = (GetAreasApplication) RuntimeEnvironment.getApplication();

	@Before
	public void locate() {
		// Every test starts in district 111, because the add test sets areasId to 999.
		app.areasId = "111";
		app.areasName = "五华区";
		app.size = 160;
	}

	/**
	 * Returns null until the activity has set an adapter, and tests poll this to know the first
	 * page arrived. The wrapped adapter leaves out header and footer rows, so getCount() counts
	 * entries only.
	 */
	private static ListAdapter rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(Activity activity, int position) {
		// A new row view with no convertView, so clicks and visibility checks act on what the
		// adapter binds, not on the row shown on screen.
		return rows(activity).getView(position, null, (ListView) activity.findViewById(android.R.id.list));
	}

	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(activity).getCount(); i++) {
			// Reads cafeteria_item_title from each row, so it applies only to lists whose rows
			// have that view.
			titles.add(((TextView) row(activity, i).findViewById(R.id.cafeteria_item_title)).getText().toString());
		}
		return titles;
	}

	private static void loadMore(Activity activity) throws Exception {
		// Clicks the footer and advances the main looper two seconds, leaving any later result
		// queued.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Loads more once the carousel has loaded, and waits until the page's thread posts its page, not handing it on. */
	private static void fetchMore(Activity activity) throws Exception {
		// The load is started only after the carousel's dots exist.
		waitFor(() -> ((LinearLayout) activity.findViewById(R.id.dotLayout)).getChildCount() > 0);
		loadMore(activity);
		// The 15000 ms limit is wall-clock time, not looper time, because the page is fetched on
		// another thread. The loop ends as soon as the main looper has work queued, or when the
		// limit passes.
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void moreShowsTheIndustriesAfterTheSeventhInTwoColumns() throws Exception {
		Intent intent = new Intent()
				.putStringArrayListExtra("title", new ArrayList<String>(Arrays.asList("餐饮", "酒店", "快递物流", "洗车", "洗衣",
						"宠物医疗", "上门维修", "火车票代售", "社会福利保险")))
				.putStringArrayListExtra("id", new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9")));
		// Nine industries are sent. The home page shows the first seven, so this screen lists only
		// indices 7 and 8, one in each column.
		Activity more = start(MorePageActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> ((LinearLayout) more.findViewById(R.id.more_right_btn_ll)).getChildCount() == 1);
		assertEquals(Arrays.asList("火车票代售"), texts(more.findViewById(R.id.more_left_btn_ll)));
		assertEquals(Arrays.asList("社会福利保险"), texts(more.findViewById(R.id.more_right_btn_ll)));

		// The only right-column child is 社会福利保险, which passes industry id 9 to CafeteriaActivity.
		tap(((LinearLayout) more.findViewById(R.id.more_right_btn_ll)).getChildAt(0));
		Intent industry = shadowOf(more).getNextStartedActivity();
		assertEquals(CafeteriaActivity.class.getName(), industry.getComponent().getClassName());
		assertEquals("社会福利保险", industry.getStringExtra("industryTitle"));
		assertEquals("9", industry.getStringExtra("industryId"));
	}

	@Test
	public void anIndustryShowsItsCategoriesInTwoColumnsAndShortensLongTitles() throws Exception {
		Activity industry = start(CafeteriaActivity.class,
				new Intent().putExtra("industryTitle", "餐饮").putExtra("industryId", "1"));
		// The categories of industry 1 fill two columns of two. Tapping the first left one passes
		// its name as key and its id 101.
		waitFor(() -> ((LinearLayout) industry.findViewById(R.id.right_btn_ll)).getChildCount() == 2);
		assertEquals("餐饮", ((TextView) industry.findViewById(R.id.cafeteria_title_tv)).getText().toString());
		assertEquals(Arrays.asList("火锅店", "过桥米线"), texts(industry.findViewById(R.id.left_btn_ll)));
		assertEquals(Arrays.asList("披萨店", "专业酱骨头馆"), texts(industry.findViewById(R.id.right_btn_ll)));

		tap(((LinearLayout) industry.findViewById(R.id.left_btn_ll)).getChildAt(0));
		Intent category = shadowOf(industry).getNextStartedActivity();
		assertEquals(RecommendCafeteriaActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("火锅店", category.getStringExtra("key"));
		assertEquals("101", category.getStringExtra("id"));

		// A six-character title keeps its first four characters followed by ..., so 社会福利保险 shows
		// as 社会福利....
		Activity longTitle = start(CafeteriaActivity.class,
				new Intent().putExtra("industryTitle", "社会福利保险").putExtra("industryId", "9"));
		assertEquals("社会福利...", ((TextView) longTitle.findViewById(R.id.cafeteria_title_tv)).getText().toString());
	}

	@Test
	public void aCategoryListsItsEntriesTenAPagePicturesFirstUntilTheLastPage() throws Exception {
		// The first page holds ten entries, with entries that have pictures listed first: 3, 7,
		// then 1.
		Activity entries = start(RecommendCafeteriaActivity.class, new Intent().putExtra("key", "火锅店").putExtra("id", "101"));
		waitFor(() -> rows(entries) != null);
		List<String> first = titles(entries);
		assertEquals(10, first.size());
		assertEquals(Arrays.asList("老街火锅3号店", "老街火锅7号店", "老街火锅1号店"), first.subList(0, 3));

		// Kept to show that the new page gets a new adapter instead of growing this one. After
		// fetchMore this adapter still counts 10, and the list later shows 12, with the new
		// picture entry 11 placed ahead of 1.
		ListAdapter shown = rows(entries);
		fetchMore(entries);
		assertEquals(10, shown.getCount());
		waitFor(() -> rows(entries).getCount() == 12);
		assertEquals(Arrays.asList("老街火锅3号店", "老街火锅7号店", "老街火锅11号店", "老街火锅1号店"), titles(entries).subList(0, 4));

		// Twelve is the total, so a further load only toasts 已是最后一页 and adds nothing.
		loadMore(entries);
		waitForToast("已是最后一页");
		assertEquals(12, rows(entries).getCount());
	}

	@Test
	public void aLoadMoreThatCannotReachTheServerCanBeTriedAgain() throws Exception {
		Activity entries = start(RecommendCafeteriaActivity.class, new Intent().putExtra("key", "火锅店").putExtra("id", "101"));
		Activity posts = start(HousingBusinessActivity.class,
				new Intent().putExtra("categoriesTitle", "房屋转让").putExtra("categoriesId", "1"));
		waitFor(() -> rows(entries) != null && rows(posts) != null);
		// With the server down, both screens toast the failure. After a new server is started from
		// SEED, the same footer click must load again, so a failed load does not end paging.
		server.stop();
		loadMore(entries);
		loadMore(posts);
		waitForToast("链接超时");
		waitForToast("无法链接服务器");
		server = startServer(SEED);
		loadMore(entries);
		loadMore(posts);
		waitFor(() -> rows(entries).getCount() == 12 && rows(posts).getCount() == 7);
	}

	@Test
	public void withoutANetworkTheEntriesListHidesItsLoading() throws Exception {
		// The loading dialog is the latest dialog; without a network it must be dismissed after
		// the toast.
		noNetwork();
		start(RecommendCafeteriaActivity.class, new Intent().putExtra("key", "火锅店").putExtra("id", "101"));
		waitForToast("当前没有可用网络！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anIncompleteRecordIsSkippedWholeAndASearchKeyIsSentWhole() throws Exception {
		// This seed has an incomplete record. Searching for 甲&乙 returns only 甲&乙茶室分店, so the &
		// travels as part of the key, and the incomplete record is left out of both lists.
		server.stop();
		server = startServer(new File("src/test/resources/incomplete/seed.json"));
		Activity results = start(RecommendCafeteriaListActivity.class, new Intent().putExtra("key", "甲&乙"));
		waitFor(() -> rows(results) != null);
		assertEquals(Arrays.asList("甲&乙茶室分店"), titles(results));

		Activity entries = start(RecommendCafeteriaActivity.class, new Intent().putExtra("key", "茶室").putExtra("id", "101"));
		waitFor(() -> rows(entries) != null);
		assertEquals(Arrays.asList("甲&乙茶室分店", "甲丙茶室"), titles(entries));
	}

	@Test
	public void thePhoneIconDialsTheOnlyNumberOrOffersBoth() throws Exception {
		Activity entries = start(RecommendCafeteriaActivity.class, new Intent().putExtra("key", "火锅店").putExtra("id", "101"));
		waitFor(() -> rows(entries) != null);
		// Row 0 has a single number, so tapping it dials 13800000003 at once. Row 1 has two
		// numbers, so a ChoisePhoneDialog starts nothing until one is chosen, then dials it and
		// closes.
		row(entries, 0).findViewById(R.id.cafeteria_item_phone_imgbtn).performClick();
		Intent call = shadowOf(entries).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());

		row(entries, 1).findViewById(R.id.cafeteria_item_phone_imgbtn).performClick();
		assertEquals(null, shadowOf(entries).getNextStartedActivity());
		Dialog both = ShadowDialog.getLatestDialog();
		assertTrue(both instanceof ChoisePhoneDialog);
		assertEquals("0871-65000007", ((TextView) both.findViewById(R.id.choice_plane_btn)).getText().toString());
		both.findViewById(R.id.choice_plane_btn).performClick();
		assertEquals("tel:0871-65000007", shadowOf(entries).getNextStartedActivity().getDataString());
		assertFalse(both.isShowing());
	}

	@Test
	public void onlyAnEntryWithAPictureOpensItsDetails() throws Exception {
		Activity entries = start(RecommendCafeteriaActivity.class, new Intent().putExtra("key", "火锅店").putExtra("id", "101"));
		waitFor(() -> rows(entries) != null);
		// Row 2 has no picture, its head image is GONE, and clicking it starts nothing. Row 1
		// passes bookId 7 as a string extra and also stores 7 in app.bookId.
		row(entries, 2).performClick();
		assertEquals(View.GONE, row(entries, 2).findViewById(R.id.cafeteria_item_head_imgbtn).getVisibility());
		assertEquals(null, shadowOf(entries).getNextStartedActivity());

		row(entries, 1).performClick();
		Intent details = shadowOf(entries).getNextStartedActivity();
		assertEquals(CafeteriaDetailsPageActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("7", details.getStringExtra("bookId"));
		assertEquals(7, app.bookId);
	}

	@Test
	public void searchListsTheEntriesWhoseNameHoldsTheKey() throws Exception {
		Activity results = start(RecommendCafeteriaListActivity.class, new Intent().putExtra("key", "米线"));
		waitFor(() -> rows(results) != null);
		assertEquals(Arrays.asList("建新园过桥米线"), titles(results));
		// The heading is 推荐 followed by the search key.
		assertEquals("推荐米线", ((TextView) results.findViewById(R.id.body_one_recommend_word_tv)).getText().toString());
	}

	@Test
	public void detailsShowTheEntryAndDialBothNumbers() throws Exception {
		Activity details = start(CafeteriaDetailsPageActivity.class, new Intent().putExtra("bookId", "7"));
		// The trade-mark picture is awaited as the last part to load. Index 0 of texts is skipped,
		// and the next nine are name, district, labels, numbers, address and description.
		waitFor(() -> ((ImageView) details.findViewById(R.id.cd_trade_mark_iv)).getDrawable() != null);
		assertEquals(Arrays.asList("老街火锅7号店", "五华区", "服务热线：", "13800000007", "电话：", "0871-65000007", "地址：",
				"五华区人民路7号", "老街火锅第7家分店，营业时间10:00-22:00。"), texts(details.findViewById(android.R.id.content)).subList(1, 10));

		details.findViewById(R.id.cd_service_hotline_pho_iv).performClick();
		assertEquals("tel:13800000007", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.cd_pho_iv).performClick();
		assertEquals("tel:0871-65000007", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.cd_return_btn).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void postsShowFiveAPageWithTheirPicturesAndDialThePoster() throws Exception {
		// Home and the industry screen are started first, so the back key on posts can be shown to
		// finish posts and industry but not home.
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity industry = start(CafeteriaActivity.class,
				new Intent().putExtra("industryTitle", "餐饮").putExtra("industryId", "1"));
		Activity posts = start(HousingBusinessActivity.class,
				new Intent().putExtra("categoriesTitle", "房屋转让").putExtra("categoriesId", "1"));
		waitFor(() -> rows(posts) != null);
		assertEquals(5, rows(posts).getCount());
		// A post with no pictures hides img_array_ll, while row 2 shows its pictures.
		assertEquals(View.GONE, row(posts, 0).findViewById(R.id.img_array_ll).getVisibility());
		View pictures = row(posts, 2);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.img_array_ll).getVisibility());

		pictures.findViewById(R.id.housing_transfer_img2).performClick();
		Dialog enlarged = ShadowDialog.getLatestDialog();
		assertTrue(enlarged instanceof ImageAmplificationDialog);
		// The enlarged bitmap is scaled to the screen width minus 25 pixels; a 480-pixel screen,
		// for example, gives 455.
		int screen = posts.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screen - 25,
				((BitmapDrawable) ((ImageView) enlarged.findViewById(R.id.image_big_iv)).getDrawable()).getBitmap().getWidth());

		tap(pictures.findViewById(R.id.housing_phone_btn));
		assertEquals("tel:13500000003", shadowOf(posts).getNextStartedActivity().getDataString());

		// Posts page five at a time: the old adapter stays at 5, the new one reaches the total of
		// 7, and a third load only toasts.
		ListAdapter shown = rows(posts);
		fetchMore(posts);
		assertEquals(5, shown.getCount());
		waitFor(() -> rows(posts).getCount() == 7);
		loadMore(posts);
		waitForToast("已是最后一页");

		// The back key closes this screen and the industry screen behind it, but leaves home open.
		posts.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(posts.isFinishing());
		assertTrue(industry.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void addingAnEntryPostsItAndTheNewEntryIsFound() throws Exception {
		// A name and the first number are enough. The screen finishes on success and then toasts,
		// and a search for the new name finds it.
		Activity add = start(AddPhoneNumberActivity.class, null);
		((TextView) add.findViewById(R.id.add_username_et)).setText("翠湖茶馆");
		((TextView) add.findViewById(R.id.add_number_one_et)).setText("13300000001");
		tap(add.findViewById(R.id.add_btn_query));
		waitFor(add::isFinishing);
		waitForToast("添加成功");

		Activity results = start(RecommendCafeteriaListActivity.class, new Intent().putExtra("key", "翠湖茶馆"));
		waitFor(() -> rows(results) != null);
		assertEquals(Arrays.asList("翠湖茶馆"), titles(results));
	}

	@Test
	public void addingAsksForTheNameAndTheFirstNumberAndShowsARefusal() throws Exception {
		Activity add = start(AddPhoneNumberActivity.class, null);
		// Checks run in this order: name, then first number, then the server's refusal of unknown
		// area 999, then an unreachable server. Neither failure closes the screen.
		tap(add.findViewById(R.id.add_btn_query));
		waitForToast("请输入名称");
		((TextView) add.findViewById(R.id.add_username_et)).setText("翠湖茶馆");
		tap(add.findViewById(R.id.add_btn_query));
		waitForToast("请输入电话号1");

		app.areasId = "999";
		((TextView) add.findViewById(R.id.add_number_one_et)).setText("13300000001");
		tap(add.findViewById(R.id.add_btn_query));
		waitForToast("地区不存在");
		assertFalse(add.isFinishing());

		server.stop();
		tap(add.findViewById(R.id.add_btn_query));
		waitForToast("无法链接服务器");
		assertFalse(add.isFinishing());
	}

	@Test
	public void theScreensCarouselsLoadTheirOwnPosition() throws Exception {
		// The details carousel loads one advert for its own position, and clicking its only page
		// opens adv/9.
		Activity details = start(CafeteriaDetailsPageActivity.class, new Intent().putExtra("bookId", "7"));
		View carousel = details.findViewById(R.id.cafeteria_detailsmoreslideshowView);
		waitFor(() -> ((LinearLayout) carousel.findViewById(R.id.dotLayout)).getChildCount() == 1);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) carousel.findViewById(R.id.viewPager);
		pager.getChildAt(0).performClick();
		assertEquals("http://example.com/adv/9", shadowOf(details).getNextStartedActivity().getDataString());
		assertNotNull(pager.getAdapter());
	}
}
