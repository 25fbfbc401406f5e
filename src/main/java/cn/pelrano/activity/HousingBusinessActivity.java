/*
 * Shows one category of posts for the current area as a paged list under an image slideshow.
 * onCreate starts a background fetch of the first page and builds the views. The fetch thread
 * reads each post into eight parallel lists and posts to getInfoListHandler on the main thread,
 * which copies those lists into a new InfoAdapter and clears the pull state in onLoad. Each
 * pull-up raises index and fetches again after a delay, so rows accumulate across pages. The
 * slideshow pauses while the list scrolls and while the screen is stopped, and onDestroy recycles
 * the loaded bitmaps.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.adapter.InfoAdapter;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;
import cn.pelrano.slideshowdemo.customview.HousingBusinessSlideShowView;
import cn.pelrano.util.ChangeBitmapUtil;
import cn.pelrano.xview.XListView;
import cn.pelrano.xview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住房信息和商铺资讯<br/>
 */
public class HousingBusinessActivity extends Activity implements IXListViewListener{
	private TextView tvHousingBusinessTitle;					//标题
	private TextView tvHousingBusinessPositionWord;				//显示地区
	private Button btnHousingBusinessReturn;					//返回按钮
	private Bundle bundle; 										//捆绑读取传递过来的数据
	private Thread tLoadInfo;									//加载数据线程
	/**
	 * Replaced, not extended, by each fetch, so it holds only the newest page; geneItems reads its
	 * size to detect the end.
	 */
	private List<JSONObject> infomation = new ArrayList<JSONObject>(); 			//信息
	/**
	 * Entry i of each of these eight lists belongs to the same post; every page fetched appends
	 * one entry per post to each of them.
	 */
	private List<String> infoNameArray = new ArrayList<String>(); 				//名字
	private List<String> infoTelArray = new ArrayList<String>();  				//电话
	private List<String> infoUserArray  = new ArrayList<String>(); 				//联系人
	private List<String> infoContentArray  = new ArrayList<String>(); 			//内容
	private List<String> infoTimeArray = new ArrayList<String>(); 				//信息日期
	private List<Bitmap> infoLeftImgArray = new ArrayList<Bitmap>();   			//图片
	private List<Bitmap> infoCenterImgArray = new ArrayList<Bitmap>();   		//图片
	private List<Bitmap> infoRightImgArray = new ArrayList<Bitmap>();   		//图片
	private CommonLoading commonLoading;										//加载转动图 
	private String infoCategoryId;												//获取跳转前一个页面传递过来的信息CategoryId
	private HousingBusinessSlideShowView houseBusiness;							//幻灯片
	private XListView mListView;												//获得XLisetView
	/**
	 * Page counter passed straight through as startIndex; raised before each pull-up request and
	 * lowered again when a page is empty or the server answers "{}".
	 */
	private int index=0;														//索引
	private InfoAdapter infoAdapter;
	private Handler mHandler;													//加载数据使用的handler
	private String time="";
	private boolean isLoading=true;												//加载中，首页也算
	private GetAreasApplication application; 
	/**
	 * Guards the one-time hiding of the loading spinner, which happens on the first successful
	 * page.
	 */
	private boolean isLoadings=true;
	
	/**下拉刷新时，保存上一次状态的变量*/
	private int scrollPos; 														//记录ListView的状态
	private int scrollTop; 														//记录列表滚动条距离顶部的距离
	
	private Thread getInfo = null;
	/**
	 * Snapshot lists handed to the adapter: five text columns and three image columns.
	 */
	private List<List<String>> infoList = new ArrayList<List<String>>(); 				//存放信息
	private List<List<Bitmap>> infoBitmapList = new ArrayList<List<Bitmap>>(); 			//存放图片信息
	/**
	 * Set in onStop so that onResume restarts the slideshow only after a stop, not on the first
	 * resume.
	 */
	private boolean isStop = false;
	@SuppressLint({ "WorldReadableFiles", "HandlerLeak" })
	protected void onCreate(Bundle savedInstanceState) {
		application = (GetAreasApplication)getApplicationContext();
		//获取捆绑过来的数据
		bundle = getIntent().getExtras();
		// onCreate needs the extras to carry categoriesTitle as well; categoriesId is sent with
		// every request.
		infoCategoryId=bundle.getString("categoriesId");
		
		//显示加载动画图
		commonLoading = new CommonLoading();
 		commonLoading.createLoading(HousingBusinessActivity.this,"加载数据中...");	
 		
 		//创建handler
  		mHandler = new Handler();
  		//获取加载初始页面
  		getInfoList(0);
  		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载页面
		setContentView(R.layout.housing_business);
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		houseBusiness = (HousingBusinessSlideShowView)findViewById(R.id.slideshowView);
		
		// Must follow setContentView, since getId looks its views up in that layout.
		getId();
		
		tvHousingBusinessPositionWord.setText(application.areasName);			//显示地址
		// Titles over five characters are cut to their first four plus "...": "ABCDEFG" shows as
		// "ABCD...", while a five-character title shows whole.
		if(bundle.getString("categoriesTitle").length()>5)
		{
			tvHousingBusinessTitle.setText(bundle.getString("categoriesTitle").substring(0,4)+"...");
		}
		else
		{
			tvHousingBusinessTitle.setText(bundle.getString("categoriesTitle"));	    //显示标题
		}
		btnHousingBusinessReturn.setOnClickListener(new MyOnClickListener(0));	//返回点击事件
		mListView = (XListView) findViewById(android.R.id.list);
	  	 
		//上下拉刷新
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
    
		mListView.setOnScrollListener(new OnScrollListener(){
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			// Pauses the slideshow during any drag or fling and restarts it on idle; the saved
			// position is what geneItems restores after rebuilding the adapter.
			public void onScrollStateChanged(AbsListView v, int s) {
			
				if(s != OnScrollListener.SCROLL_STATE_IDLE)
				{
					//在滚动时停止滚动
					houseBusiness.stopPlay();
				}
			else
				{
					//重新开始滚动
					houseBusiness.startPlay();
				}
				
			if(s == OnScrollListener.SCROLL_STATE_IDLE)
				{
					//获取ListView显示的第一项
					scrollPos = mListView.getFirstVisiblePosition();
				}
	     
				// scrollTop is updated on every state change, scrollPos only on idle; with no
				// child view the offset is 0.
				View   vi  =   mListView.getChildAt(0);
	            scrollTop =  (vi == null)?0:  vi.getTop();
				}
		});	
		}
	protected void onResume() {
		if(isStop)
		{
			houseBusiness.startPlay();    //在onResume时重新开始播放广告
		}
		super.onResume();
	}
	protected void onStop() {
		houseBusiness.stopPlay();    //在onStop时停止播放广告
		isStop = true;
		super.onStop();
	}
	//获取xml上的属性id
	public void getId()
	{
		tvHousingBusinessTitle=(TextView)findViewById(R.id.housing_business_title_tv);
		tvHousingBusinessPositionWord=(TextView)findViewById(R.id.housing_business_position_word_tv);
		btnHousingBusinessReturn=(Button)findViewById(R.id.housing_business_return_btn);
	}
	
	//获取数据
	public void getInfoList(final int startIndex){
		tLoadInfo = new Thread(new Runnable() {
			@Override
			public void run() {
				//显示数据的信息
				String infoResult = CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix)+"api/info/get_infos?info_category_id="+infoCategoryId+"&area_id="+application.areasId+"&startIndex="+startIndex+"&length=5");
				// Only the literal reply "{}" counts as a server failure; any other reply is
				// parsed as a page, and one that yields no posts reaches geneItems as the last
				// page.
				if(!"{}".equals(infoResult)){
    				infomation = CommomJson.jsonToList(infoResult, "infos");
    				for (int i = 0; i < infomation.size(); i++) {
    					JSONObject jsonObj = infomation.get(i);  
    					try {
    						// Every field is read before any list grows, so a post that lacks one is
    						// skipped whole and the lists stay aligned.
    						String image1 = jsonObj.getString("image1"), image2 = jsonObj.getString("image2"), image3 = jsonObj.getString("image3"),
    								tel = jsonObj.getString("tel"), contactName = jsonObj.getString("contact_name"), content = jsonObj.getString("content"),
    								insertTime = jsonObj.getString("insert_time"), name = jsonObj.getString("name");
    						if("".equals(image1)){
    							// A blank image field stores null so the three image lists stay
    							// index-aligned with the text lists.
    							infoLeftImgArray.add(null);
    						}else{
    							// Every image is downloaded on this thread before the message is
    							// sent, so a page appears only after all its bitmaps are fetched.
    							infoLeftImgArray.add(ChangeBitmapUtil.getBitmap(getResources().getString(R.string.prefix)+image1));   	
    						}
    						
    						if("".equals(image2)){
    							infoCenterImgArray.add(null);
    						}else{
    							infoCenterImgArray.add(ChangeBitmapUtil.getBitmap(getResources().getString(R.string.prefix)+image2));   	
    					    }
    						
    						if("".equals(image3)){
    							infoRightImgArray.add(null);
    						}else{
    							infoRightImgArray.add(ChangeBitmapUtil.getBitmap(getResources().getString(R.string.prefix)+image3));   	
    						}
    						infoTelArray.add(tel);
							infoUserArray.add(contactName);
    						infoContentArray.add(content);
    						infoTimeArray.add(insertTime);
    						infoNameArray.add(name);
    					} catch (JSONException e) {
    						e.printStackTrace();
    					} 
    				}
    				// Results are appended to the same lists, so geneItems hands the adapter every
    				// row loaded so far.
    				Message msg = new Message();
    				getInfoListHandler.sendMessage(msg);
        		}
        		else{
        			Message msg = new Message();
        			msg.what = 1;
        			if(theServerLinkHandler!=null){
        				theServerLinkHandler.sendMessage(msg);
        			}  
            	}
			}
		});
		tLoadInfo.start();
	}
	
	//获取数据后，并显示
	@SuppressLint("HandlerLeak")
	Handler getInfoListHandler = new Handler(){
		// Runs on the main thread for each page that was not "{}": hides the spinner once,
		// rebuilds the list and releases the pull state.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isLoadings){
    			if (commonLoading != null)
    				commonLoading.hide();
    			isLoadings=false;
			}
			geneItems();
			onLoad();
		}
	};
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler theServerLinkHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Hides the spinner but leaves isLoadings set, so a later successful page hides it
			// again.
			if(isLoadings)
			{	commonLoading.hide();
			}
			// Only what == 1 is handled, the code the fetch thread sends when the reply is "{}".
			if (0 != msg.what) {
				 switch (msg.what) {		
					case 1:
						// The page is asked for again by the next pull-up.
						index--;
						onLoad();
						Toast.makeText(HousingBusinessActivity.this, "无法链接服务器", Toast.LENGTH_SHORT).show();
						break;
					} 
				}
 			super.handleMessage(msg);
		}
	};	
	//添加的咨询到集合中
    @SuppressLint("ShowToast")
	private void geneItems() {
    	// An empty page undoes the increment from onLoadMore: index 3 drops back to 2, so the next
    	// pull-up asks for startIndex 3 again.
    	if (infomation.size() == 0){
    		index--;
			Toast.makeText(this, "已是最后一页",Toast.LENGTH_SHORT).show();
		}else{
	    	// The adapter gets copies, which the next page's thread leaves alone.
	    	infoList.clear();
	    	// Column order here is the order InfoAdapter receives: name, time, content, contact,
	    	// phone; then left, centre and right images.
	    	infoList.add(new ArrayList<String>(infoNameArray));
	    	infoList.add(new ArrayList<String>(infoTimeArray));
	    	infoList.add(new ArrayList<String>(infoContentArray));
	    	infoList.add(new ArrayList<String>(infoUserArray));
	    	infoList.add(new ArrayList<String>(infoTelArray));
	    	infoBitmapList.clear();
	    	infoBitmapList.add(new ArrayList<Bitmap>(infoLeftImgArray));
	    	infoBitmapList.add(new ArrayList<Bitmap>(infoCenterImgArray));
	    	infoBitmapList.add(new ArrayList<Bitmap>(infoRightImgArray));
	    	
    		infoAdapter=new InfoAdapter(
		    	infoList,
		    	infoBitmapList,
    			HousingBusinessActivity.this);
	    	// A new adapter replaces the old one on every page, which puts the list back at its
	    	// top; setSelectionFromTop then returns it to the row and pixel offset last saved by
	    	// the scroll listener.
	    	mListView.setAdapter(infoAdapter);
	    	mListView.setSelectionFromTop(scrollPos, scrollTop); 
			
		}
    } 
  	/**
  	 * 下拉刷新
  	 */
  	@Override
  	public void onRefresh() {
  		// Pull-down fetches nothing; it only closes the refresh header and reopens pull-ups.
  		onLoad();
  	}

  	/**
  	 * 上拉加载
  	 */
  	@Override
  	public void onLoadMore() {
  		// isLoading blocks further pulls until onLoad clears it (the first page's too); the request
  		// starts 2000 ms after the pull.
  		if (!isLoading) {
  			isLoading = true;
			// The delayed task runs on the main thread, the same thread as the handlers that lower
			// index.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//加载数据
	  	  			index++;
	  	  			getInfoList(index);
				}
			}, 2000);
  		}
  	}

  	/**
  	 * 上拉加载下拉刷新更新
  	 */
  	private void onLoad() {
  		// Called on success, on failure and on pull-down; clearing isLoading is what lets
  		// onLoadMore schedule the next page.
  		mListView.stopRefresh();
  		mListView.stopLoadMore();
  		mListView.setRefreshTime(time);
  		isLoading = false;
  		
  		
  	}
  	
  	/**
  	 * 定义按钮点击效果
  	 */
	class MyOnClickListener implements View.OnClickListener
	{//添加自定义构造函数
		/**
		 * Only sign 0 does anything, closing this screen; other values fall through to default.
		 */
		int sign;
		public MyOnClickListener(int sign) {
			this.sign = sign;
		}
	
	//重写按钮点击事件
	public void onClick(View v) {
		switch (this.sign) {
				case 0:
					//结束当前的Activity
					HousingBusinessActivity.this.finish();
					
					break;
			default:
				break;
		}
	}
  }
	//重写按下Keyup事件，点击返回键时，返回主界面，清空堆栈里所有的Activity
	public boolean onKeyUp(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 退出所有的Activity，除了MainActivity
				ScreenStopManager.getScreenStopManager().popAllActivityExceptOne(MainActivity.class);
			break;
			default:
				break;
				}
		return super.onKeyUp(keyCode, event);
	}
	
	/**在Destory()销毁线程，释放资源**/
	protected void onDestroy() {
		super.onDestroy();
		// A pull-up still waiting and a page not yet shown are dropped with the screen.
		mHandler.removeCallbacksAndMessages(null);
		getInfoListHandler.removeCallbacksAndMessages(null);
		ScreenStopManager.getScreenStopManager().delActivity(HousingBusinessActivity.this);
		houseBusiness.destoryBitmaps();
		if (commonLoading != null)
			commonLoading.dismiss();
		// Only the most recent fetch thread is reachable here, since each getInfoList call
		// overwrites tLoadInfo.
		if (tLoadInfo != null && tLoadInfo.isAlive()) {
			tLoadInfo.interrupt();
		} 
		
		// infoBitmapList holds copies of the three image arrays, so the later loops meet bitmaps
		// already recycled here; the isRecycled checks skip them.
		for (int i = 0; i < infoBitmapList.size(); i++) {
	    	if(infoBitmapList.get(i)!=null){
				for (int j = 0; j < infoBitmapList.get(i).size(); j++) {
					if (infoBitmapList.get(i).get(j) != null && !infoBitmapList.get(i).get(j).isRecycled()) {
						infoBitmapList.get(i).get(j).recycle();
					}
				}
	    	}
	    }
		
		for (int i = 0; i < infoLeftImgArray.size(); i++) {
			if (infoLeftImgArray.get(i) != null && !infoLeftImgArray.get(i).isRecycled()) {
				infoLeftImgArray.get(i).recycle();
			}
		}
		for (int i = 0; i < infoCenterImgArray.size(); i++) {
			if (infoCenterImgArray.get(i) != null && !infoCenterImgArray.get(i).isRecycled()) {
				infoCenterImgArray.get(i).recycle();
			}
		}
		for (int i = 0; i < infoRightImgArray.size(); i++) {
			if (infoRightImgArray.get(i) != null && !infoRightImgArray.get(i).isRecycled()) {
				infoRightImgArray.get(i).recycle();
			}
		}
		if (getInfo != null && getInfo.isAlive()) {
			getInfo.interrupt();
		} 
		
		ScreenStopManager.getScreenStopManager().popActivity(this);
		houseBusiness.destoryBitmaps();
		System.gc();
	}

}
