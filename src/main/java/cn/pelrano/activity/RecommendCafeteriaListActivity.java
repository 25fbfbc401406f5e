/*
 * Shows phone-book entries matching the "key" extra in the current area, a page at a time, with a
 * slide show above. getBookInformation fetches up to ten books on a worker thread, appends them to
 * parallel lists and posts a message. bookInformationHandler then copies those lists and rebuilds
 * the adapter in geneItems, and onLoad lets the next pull-up through. onLoadMore asks for the next
 * page two seconds after a pull-up.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class RecommendCafeteriaListActivity extends ListActivity implements IXListViewListener   {
	
	private RecommendSlideShowView recSlide; 
	private XListView xListView; 
	private CafeterAdapter adapter;  
	
	private GetAreasApplication application;
	private TextView tvPositionWord, tvBodyOneRecommendWord;	
	private Button btnReturn;		
	
	private Bundle bundle;	

	/**
	 * Page number passed as startIndex. Each pull-up raises it, and it is lowered again when a
	 * page comes back empty.
	 */
	private int index = 0;
	private List<JSONObject> bookInfomation = new ArrayList<JSONObject>();  
	private CommonLoading commonLoading;  
	private Handler listHandler;	
	/**
	 * Parallel lists that keep growing across pages; position i in each is the same book.
	 */
	private List<String> bookIdArray = new ArrayList<String>();  
	private List<String> bookNameArray = new ArrayList<String>();  
	private List<String> bookPhoneNumArray = new ArrayList<String>();
	private List<String> bookPlaneNumArray = new ArrayList<String>();
	private List<String> bookAddressArray = new ArrayList<String>();
	private List<Bitmap> bookHeadArray = new ArrayList<Bitmap>();
	private Thread tLoadInfo;
	/**
	 * Scroll place saved by the scroll listener and restored after each adapter swap. scrollPos
	 * changes only when scrolling stops.
	 */
	private int scrollPos;		
	private int scrollTop;		
	/**
	 * Lets only the first reply hide the loading dialog.
	 */
	private boolean isLoading = true;
	private List<List<String>> cafeteriaStringList = new ArrayList<List<String>>();
	private List<List<Bitmap>> cafeteriaBitmapList = new ArrayList<List<Bitmap>>();
	/**
	 * Guards against queuing another delayed page fetch while one (the first page too) is pending;
	 * reset in onLoad.
	 */
	private boolean isChange = true;
	/**
	 * Set by onStop so onResume restarts the slide show only after a stop.
	 */
	private boolean isStop = false;
	@SuppressLint("HandlerLeak")
	Handler bookInformationHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isLoading){
				commonLoading.hide();
				isLoading = false;
			}
			// The adapter gets copies, which the next page's thread leaves alone.
			cafeteriaStringList.clear();
			cafeteriaStringList.add(new ArrayList<String>(bookNameArray));
			cafeteriaStringList.add(new ArrayList<String>(bookPlaneNumArray));
			cafeteriaStringList.add(new ArrayList<String>(bookPhoneNumArray));
			cafeteriaStringList.add(new ArrayList<String>(bookAddressArray));
			cafeteriaStringList.add(new ArrayList<String>(bookIdArray));
			cafeteriaBitmapList.clear();
			cafeteriaBitmapList.add(new ArrayList<Bitmap>(bookHeadArray));
			geneItems();
			onLoad();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		commonLoading = new CommonLoading();	
		bundle = getIntent().getExtras();
		application = (GetAreasApplication) getApplicationContext();
		commonLoading.createLoading(this, "获取电话薄信息中..."); 
		// The fetch starts before super.onCreate. Its reply is handled on the main thread only
		// after onCreate returns, once xListView has been found.
		getBookInformation(0);		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.recommend_cafeteria_list);

		ScreenStopManager.getScreenStopManager().pushActivity(this);
		
		recSlide = (RecommendSlideShowView)findViewById(R.id.cafeteria_listmoreslideshowView);	

		getId();
		tvPositionWord.setText(application.areasName);				
		// The title shows the key as passed, spaces included.
		tvBodyOneRecommendWord.setText("推荐" + bundle.getString("key"));	
		xListView = (XListView) findViewById(android.R.id.list);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);	
		xListView.setOnScrollListener(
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
							if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
								scrollPos = xListView.getFirstVisiblePosition();
							}
							View v = xListView.getChildAt(0);
							scrollTop = (v == null) ? 0 : v.getTop();
						}				
						
					});

		// Created on the main thread, so the delayed task from onLoadMore runs there and index
		// changes only on that thread.
		listHandler = new Handler();		
		btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
	

	
	
	@Override
	protected void onResume() {
		if(isStop){
			recSlide.startPlay();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		recSlide.stopPlay();
		isStop = true;
		super.onStop();
	}

	/**
	 * 获取导航下的电话薄信息
	 * @param startIndex
	 */
	public void getBookInformation(final int startIndex){
		// Each call starts a new thread; tLoadInfo keeps only the newest, for onDestroy.
		tLoadInfo = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// category_id is left empty; filtering is by area and the "key" extra, escaped as a
				// query value. Unlike RecommendCafeteriaActivity, there is no "{}" check, so every
				// response is parsed and posted.
				String bookResult = CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix) + "api/book/get_books?category_id=" 
						+ "&area_id=" + application.areasId + "&key=" + Uri.encode(bundle.getString("key")) + "&startIndex=" + startIndex + "&length=10");
				System.out.println(bookResult + "----------bookResult------");
				// Replaced with this page's books only; geneItems later reads its size to detect
				// an empty page.
				bookInfomation = CommomJson.jsonToList(bookResult, "books");				
				System.out.println(bookInfomation + "------------bookInfomation----------");
				for(int i = 0; i < bookInfomation.size(); i++){
					JSONObject jsonObj = bookInfomation.get(i);
					try {
						// Every field is read before any list grows, so a book that lacks one is
						// skipped whole and the lists stay aligned.
						String id = jsonObj.getString("id"), name = jsonObj.getString("name"), tel2 = jsonObj.getString("tel2"),
								tel1 = jsonObj.getString("tel1"), address = jsonObj.getString("address"), headImage = jsonObj.getString("head_image");
						bookIdArray.add(id);
						bookNameArray.add(name);
						bookPlaneNumArray.add(tel2);
						bookPhoneNumArray.add(tel1);
						bookAddressArray.add(address);
						// An empty head_image adds a null so bookHeadArray stays as long as the
						// other lists. Otherwise the image downloads on this worker thread.
						if("".equals(headImage)){
							bookHeadArray.add(null);
						}else {
							bookHeadArray.add(ChangeBitmapUtil.getBitmap(getResources().getString(R.string.prefix) + headImage));										
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
						// Posted after each parsed reply, even one with no books, so onLoad runs
						// and the next pull-up is let through.
						Message msg = new Message();
						bookInformationHandler.sendMessage(msg);
			}
		});
		tLoadInfo.start();
	}
	
	public void getId(){
		tvPositionWord = (TextView)findViewById(R.id.position_word_tv);
		tvBodyOneRecommendWord = (TextView)findViewById(R.id.body_one_recommend_word_tv);
		btnReturn = (Button)findViewById(R.id.return_btn);	
	}
	

	@SuppressLint("ShowToast")
	private void geneItems() {
		// An empty page marks the end. index goes back, for example from 3 to 2, so the next
		// pull-up asks for page 3 again, and the rows already shown stay.
		if(bookInfomation.size() == 0){
			index--;
			Toast.makeText(RecommendCafeteriaListActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
		}else{
		// The adapter wraps cafeteriaStringList and cafeteriaBitmapList, which
		// bookInformationHandler has just refilled with copies.
		adapter = new CafeterAdapter(cafeteriaStringList,cafeteriaBitmapList,RecommendCafeteriaListActivity.this);
		xListView.setAdapter(adapter);
		xListView.setSelectionFromTop(scrollPos, scrollTop);
		}
	}
	
	private void onLoad() {
		// Only the pull-up footer is stopped. Clearing isChange lets onLoadMore queue the next
		// page.
		xListView.stopLoadMore();
		isChange=false;
	}
	@Override
	public void onRefresh() {
		// Pull-down fetches nothing and only resets isChange.
		this.onLoad();
	}

	@Override
	public void onLoadMore() {
		if(!isChange){
			isChange=true;	
			// The fetch runs 2000 ms later, and index is raised inside the task, so after page 0
			// the next request is for page 1.
			listHandler.postDelayed(new Runnable() {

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
		// Interrupts only the newest loader thread.
		if(tLoadInfo != null && tLoadInfo.isAlive()){
			tLoadInfo.interrupt();
		}
		
		ScreenStopManager.getScreenStopManager().delActivity(this);
		commonLoading.dismiss();
		// Head bitmaps are recycled here; the adapter's copied lists refer to the same Bitmap
		// objects.
		for(int i = 0; i < bookHeadArray.size(); i++){
			if(bookHeadArray.get(i) != null && !bookHeadArray.get(i).isRecycled()){
				bookHeadArray.get(i).recycle();
			}
		}
		recSlide.destoryBitmaps();
			System.gc();
	}
}
