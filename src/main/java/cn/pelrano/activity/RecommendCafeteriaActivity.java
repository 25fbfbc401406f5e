/*
 * Shows a paged phone-book list for one category and area, with a slide show above it.
 * getBookInformation runs a worker thread that fetches up to ten books, appends their fields to
 * parallel lists and posts a message. On the main thread, bookInformationHandler rebuilds the
 * adapter through geneItems and ends the pull state in onLoad, while theServerLinkHandler handles
 * a "{}" reply. onLoadMore queues the next page two seconds after a pull-up, and isChange keeps
 * only one fetch pending.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.adapter.CafeterAdapter;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;
import cn.pelrano.slideshowdemo.customview.RecommendSlideShowView;
import cn.pelrano.util.ChangeBitmapUtil;
import cn.pelrano.xview.XListView;
import cn.pelrano.xview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCafeteriaActivity extends ListActivity implements IXListViewListener   {
	
	private RecommendSlideShowView recSlide;//轮播控件
	
	private XListView mListView; //列表控件
	private CafeterAdapter adapter;  //电话薄信息适配器
	
	private GetAreasApplication application;
	
	private TextView tvRmPositionWord, tvRmBodyOneRecommendWord;	//当前地址，推荐类别
	private Button btnRmReturn;		//返回
	
	private Bundle bundle;	//接收外部变量参数

	/**
	 * Page number sent as startIndex. onLoadMore raises it before each fetch, and an empty page or
	 * a "{}" reply lowers it again so the next pull-up asks for the same page.
	 */
	private int index = 0;
	private String time = "";		//接受时间
	/**
	 * Holds only the latest reply's books. It is replaced on the worker thread and read by
	 * geneItems on the main thread to spot an empty page.
	 */
	private List<JSONObject> bookInfomation = new ArrayList<JSONObject>();  //  电话薄信息
	private String categoryId, categoryKey;	

	private CommonLoading commonLoading;  //加载等待控件
	
	private Handler mHandler;	//加载更多功能句柄
	
	/**
	 * These six lists are parallel and grow across pages: position i in each describes the same
	 * book, which the loader keeps by adding to all of them or to none.
	 */
	private List<String> bookIdArray = new ArrayList<String>();  //  电话薄id信息
	private List<String> bookNameArray = new ArrayList<String>();  //  电话薄名称信息
	private List<String> bookPhoneNumArray = new ArrayList<String>();//     电话薄手机信息 
	private List<String> bookPlaneNumArray = new ArrayList<String>();//     电话薄座机信息 
	private List<String> bookAddressArray = new ArrayList<String>();//     电话薄地址信息 
	private List<Bitmap> bookHeadArray = new ArrayList<Bitmap>();//   电话薄头部信息 
	private Thread tLoadInfo;
	
	/**
	 * Saved by the scroll listener and passed to setSelectionFromTop after the adapter is
	 * replaced, so a new page doesn't jump the list back to the top.
	 */
	private int scrollPos;		//列表控件滚动的位置	
	private int scrollTop;		//列表控件距离顶部的像素值
	
	/**
	 * True until the first answer arrives, so the loading dialog is hidden once.
	 */
	private boolean isLoading = true;
	private List<List<String>> cafeteriaStringList = new ArrayList<List<String>>(); //电话薄字符串信息列表，依次为名称，座机号，手机号，地址，id
	private List<List<Bitmap>> cafeteriaBitmapList = new ArrayList<List<Bitmap>>(); //电话薄位图列表
	
	/**
	 * True while a load is pending (the first page too), so repeated pull-ups start only one
	 * delayed fetch; cleared in onLoad.
	 */
	private boolean isChange = false;
	
	private JudgeNetworkIsAvailable available;
	private Handler theServerLinkHandler;
	/**
	 * Set in onDestroy, after which bookInformationHandler drops replies that arrive late.
	 */
	private boolean isActivityClose = false;
	/**
	 * Set by onStop so onResume restarts the slide show only when coming back from a stop.
	 */
	private boolean isStop = false;
	@SuppressLint("HandlerLeak")
	Handler bookInformationHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isActivityClose) {
				if(isLoading){
					commonLoading.hide();
					isLoading = false;
				}
				geneItems();
				onLoad();
			}
		}
		
	};
	
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		commonLoading = new CommonLoading();
		application = (GetAreasApplication) getApplicationContext();
		available = new JudgeNetworkIsAvailable();
		
		bundle = getIntent().getExtras();
		
		mHandler = new Handler();

		//导航类别ID, 类别名称
		categoryId = bundle.getString("id") ;
		// Every run of spaces is removed and trim then strips other edge whitespace, so a key of "
		// hot  pot " becomes "hotpot" in the title.
		categoryKey = bundle.getString("key") .replaceAll(" +", "").trim();
		theServerLinkHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// What 1 means here: the response was "{}". The page is asked for again by the next
				// pull-up.
				switch(msg.what){
				case 1:
					if(isLoading){
						commonLoading.hide();
					}
					// Undoes the raise from onLoadMore. On a failed first page, index goes from 0
					// to -1, so the next pull-up raises it back to 0 and asks for the first page
					// again.
					index--;
					onLoad();
					Toast.makeText(RecommendCafeteriaActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		// The dialog is created before the network check so both branches can hide it.
		commonLoading.createLoading(RecommendCafeteriaActivity.this, "获取电话薄信息中..."); 

		if(available.isNetworkAvailable(this)){
			isChange = true;
			getBookInformation(0);			
		}else {
			commonLoading.hide();
			Toast.makeText(getApplicationContext(), "当前没有可用网络！" , Toast.LENGTH_LONG).show();
		}	
			
		// super.onCreate runs after the fetch starts. The reply is a message the main thread
		// handles only after onCreate returns, by which time mListView has been found.
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView adds content, so this order
		// is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	//去除界面标题
		setContentView(R.layout.recommend_cafeteria);
		
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		
		recSlide = (RecommendSlideShowView)findViewById(R.id.cafeteriarecommendslideshowView);
		mListView = (XListView) findViewById(android.R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);	//加载更多
		mListView.setOnScrollListener(
					new OnScrollListener() {

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

							if(OnScrollListener.SCROLL_STATE_IDLE != scrollState){
								recSlide.stopPlay();
							}else{
								recSlide.startPlay();
							}
							// scrollPos is saved only when scrolling stops, while scrollTop is
							// updated on every state change. getTop is the first row's pixel
							// offset, for example -30 when it is partly scrolled off, or 0 when
							// the list is empty.
							if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
								scrollPos = mListView.getFirstVisiblePosition();
							}
							View v = mListView.getChildAt(0);
							scrollTop = (v == null) ? 0 : v.getTop();
						}	
					});

		getId();
		
		tvRmPositionWord.setText(application.areasName);				//地址
		
		tvRmBodyOneRecommendWord.setText("推荐" + this.categoryKey);	//推荐类别

		
		btnRmReturn.setOnClickListener(new MyOnClickListener(0));
		tvRmBodyOneRecommendWord.setOnClickListener(new MyOnClickListener(1));
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	/**
	 * 获取导航下的电话薄信息
	 * @param startIndex
	 */
	public void getBookInformation(final int startIndex){
		// Each call starts a new thread and keeps only the newest in tLoadInfo, which onDestroy
		// interrupts.
		tLoadInfo = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Asks for 10 books with an empty key; for index 2 the query ends
				// "&startIndex=2&length=10".
				String bookResult = CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix) + "api/book/get_books?category_id=" 		//获取电话薄信息
						+ categoryId + "&area_id=" + application.areasId + "&key=" + "&startIndex=" + startIndex + "&length=10");
				if(!bookResult.equals("{}")){
					bookInfomation = CommomJson.jsonToList(bookResult, "books");				
					for(int i = 0; i < bookInfomation.size(); i++){
						JSONObject jsonObj = bookInfomation.get(i);
						try {
							// Every field is read before any list grows, so a book that lacks one
							// is skipped whole and the lists stay aligned.
							String id = jsonObj.getString("id"), name = jsonObj.getString("name"), tel2 = jsonObj.getString("tel2"),
									tel1 = jsonObj.getString("tel1"), address = jsonObj.getString("address");
							// A book without a head image gets a null placeholder so bookHeadArray
							// stays as long as the other lists. Otherwise the image is downloaded
							// here, off the main thread, from the prefix plus its path.
							if("".equals(jsonObj.getString("head_image"))){		//若电话薄头图为空
								bookHeadArray.add(null);
							}else {
								bookHeadArray.add(ChangeBitmapUtil.getBitmap(getResources().getString(R.string.prefix) + jsonObj.getString("head_image")));										
							}
							bookIdArray.add(id);
							bookNameArray.add(name);
							bookPlaneNumArray.add(tel2);
							bookPhoneNumArray.add(tel1);
							bookAddressArray.add(address);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
						// Posted even when no book could be read. geneItems judges the page by
						// bookInfomation.size, which counts parsed objects, not added rows.
						Message msg = new Message();
						bookInformationHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 1;
					theServerLinkHandler.sendMessage(msg);
				}
	
			}
		});
		tLoadInfo.start();
	}
	
	
	class MyOnClickListener implements OnClickListener{
		
		int sign = 0; //0，返回; 1，点击推荐类别
		public MyOnClickListener(int sign){
			this.sign = sign;
		}

		@Override
		public void onClick(View v) {
			switch(sign){
			case 0:
				finish();
				break;
			case 1:
				break;
			}
		}
		
	}


	
	
	@Override
	protected void onResume() {
		if(isStop){
			recSlide.startPlay();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		System.out.println("停止");
		recSlide.stopPlay();
		isStop = true;
		super.onStop();
	}

	/**
	 * 获取控件ID
	 */
	public void getId(){
		tvRmPositionWord = (TextView)findViewById(R.id.rm_position_word_tv);
		tvRmBodyOneRecommendWord = (TextView)findViewById(R.id.rm_body_one_recommend_word_tv);
		btnRmReturn = (Button)findViewById(R.id.rm_return_btn);	
	}
	
	/**
	 * 在列表插入信息
	 */
	@SuppressLint("ShowToast")
	private void geneItems() {
		// An empty page means the end of the list. index drops back so the next pull-up asks for
		// the same page, and the rows already shown stay as they were.
		if(bookInfomation.size() == 0){
			index--;
			Toast.makeText(RecommendCafeteriaActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
		}else{
		// The book lists grow with every page, so each update rebuilds the adapter over copies of
		// all rows loaded so far, which the next page's thread leaves alone. setAdapter resets the
		// scroll, which the next step restores.
		cafeteriaStringList.clear();
		cafeteriaStringList.add(new ArrayList<String>(bookNameArray));
		cafeteriaStringList.add(new ArrayList<String>(bookPlaneNumArray));
		cafeteriaStringList.add(new ArrayList<String>(bookPhoneNumArray));
		cafeteriaStringList.add(new ArrayList<String>(bookAddressArray));
		cafeteriaStringList.add(new ArrayList<String>(bookIdArray));
		cafeteriaBitmapList.clear();
		cafeteriaBitmapList.add(new ArrayList<Bitmap>(bookHeadArray));
		adapter = new CafeterAdapter(cafeteriaStringList,cafeteriaBitmapList,RecommendCafeteriaActivity.this);//适配器
		mListView.setAdapter(adapter);
		mListView.setSelectionFromTop(scrollPos, scrollTop);
		}
	}
	
	private void onLoad() {
		// Ends both the pull-down and pull-up animations and clears isChange so onLoadMore can
		// queue a fetch again. It runs after every reply, good or "{}".
		mListView.stopRefresh();				//停止加载
		mListView.stopLoadMore();
		mListView.setRefreshTime(time);			//为加载列表显示时间
		isChange=false;
	}
	@Override
	public void onRefresh() {	//刷新
		// Pull-down loads nothing; it only closes the refresh header.
		this.onLoad();
	}

	@Override
	public void onLoadMore() {
		if(!isChange){			//如果未在更新
			isChange=true;
			// The fetch starts 2000 ms after the pull-up, and index is raised inside the posted
			// task on the main thread. After page 0, the first pull-up asks for page 1.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					index++;
					getBookInformation(index);
				}
			}, 2000);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy so any reply still queued is ignored instead of touching
		// torn-down views.
		isActivityClose = true;
		if(tLoadInfo != null && tLoadInfo.isAlive()){
			tLoadInfo.interrupt();
		}
		
		ScreenStopManager.getScreenStopManager().delActivity(this);
		try {
			commonLoading.dismiss();
			//循环回收图片，防止内存泄漏
			for(int i = 0; i<  bookHeadArray.size(); i++){
				if(bookHeadArray.get(i) != null && !bookHeadArray.get(i).isRecycled()){
					bookHeadArray.get(i).recycle();
				}
			}
			for(int i = 0; i < cafeteriaBitmapList.size(); i++){		
				if(cafeteriaBitmapList.get(i) != null){
					for(int j = 0; j < cafeteriaBitmapList.get(i).size(); j++ ){
						if(cafeteriaBitmapList.get(i).get(j) != null && cafeteriaBitmapList.get(i).get(j).isRecycled()){
							cafeteriaBitmapList.get(i).get(j).recycle();
							cafeteriaBitmapList.get(i).set(j, null);
						}
					}
				}
			}
			cafeteriaBitmapList.clear();
			cafeteriaStringList.clear();
			recSlide.destoryBitmaps();
			System.gc();	
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
	}	

}
