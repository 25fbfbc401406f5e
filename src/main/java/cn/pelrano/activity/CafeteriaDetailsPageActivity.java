/*
 * Shows the details of one catering item. onCreate reads the "bookId" extra, binds views through
 * getId, sizes the header and, when a network is present, calls getBookInformation. That method
 * fetches the item on a worker thread, stores the parsed fields and a header bitmap in instance
 * fields, then posts an empty message to bookByIdHandler, which fills the views on the main
 * thread. A "{}" reply goes to theServerLinkHandler instead. The slideshow stops in onStop and
 * restarts in onStart only after such a stop.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;
import cn.pelrano.slideshowdemo.customview.HomePageDetailsSlideShowView;
import cn.pelrano.util.ChangeBitmapUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐饮尚品详情页面
 */

public class CafeteriaDetailsPageActivity extends Activity  {
	private TextView tvCdPhoneWord,tvCdPositionWord,tvCdGoodsName,tvCdServiceHotlineNum
	,tvCdCoordinateWord,tvCdProductDetails;
	private Button btnCdReturn;
	private ImageButton imgBtnCdService,imgBtnCdPhone;
	private ImageView ivCdTradeMark,ivCdCoordinateRight;
	/**
	 * Kept so onDestroy can interrupt the fetch if it is still running.
	 */
	private Thread getInfoById = null;
	private RelativeLayout cd_head_rl;
	private HomePageDetailsSlideShowView homeDetalsSlide;
	private JudgeNetworkIsAvailable available;
	private GetAreasApplication application;
	private CommonLoading commonLoading;
	private String bookId;
	/**
	 * False until the first onStop, so the onStart of a fresh launch does not call startPlay; once
	 * set it stays true.
	 */
	private boolean isStop = false;
	private Bundle bundle;
	
	//连接服务器失败刷新
	@SuppressLint("HandlerLeak")
	private Handler theServerLinkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 1 is the only code sent, by getBookInformation on a "{}" reply; it also hides the
			// loading shown when the fetch began.
			switch (msg.what) {
			case 1:
				commonLoading.hide();
				Toast.makeText(CafeteriaDetailsPageActivity.this, "无法链接服务器", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cafeteria_details_page);
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		//广告栏初始化
		homeDetalsSlide = (HomePageDetailsSlideShowView) findViewById(R.id.cafeteria_detailsmoreslideshowView);
		available = new JudgeNetworkIsAvailable();
		application = (GetAreasApplication) getApplicationContext();
		commonLoading = new CommonLoading();
		
		//获取上一页传来的数据
		bundle = getIntent().getExtras();
		// The launcher must put a "bookId" string extra; with no extras at all, bundle is null
		// here.
		bookId = bundle.getString("bookId");
		
		// Must come before the lines below, which use cd_head_rl and tvCdPositionWord bound there.
		getId();
		
		//根据屏幕大小修改图片大小
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1920-pixel-tall display gives 1920/3 + 50 = 690 pixels of header, at the full
		// display width.
		int headHeight = wm.getDefaultDisplay().getHeight()/3 + 50 ;
		System.out.println(wm.getDefaultDisplay().getHeight()+"--------------"+headHeight);
		RelativeLayout.LayoutParams linearParams =new RelativeLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
	    		headHeight);
		cd_head_rl.setLayoutParams(linearParams);
		tvCdPositionWord.setText(application.areasName);
		
		if(available.isNetworkAvailable(this)){
			//获取产品或商品
			getBookInformation(bookId);
		}else {
			Toast.makeText(getApplicationContext(),"当前没有可用网络！",Toast.LENGTH_LONG).show();
		}
		
		btnCdReturn.setOnClickListener(new MyOnClickListener(0));
		imgBtnCdService.setOnClickListener(new MyOnClickListener(1));
		imgBtnCdPhone.setOnClickListener(new MyOnClickListener(2));
		ivCdCoordinateRight.setOnClickListener(new MyOnClickListener(3));
	
	}

	@Override
	protected void onStart() {
		if (isStop) {
			homeDetalsSlide.startPlay();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		homeDetalsSlide.stopPlay();
		isStop = true;
		super.onStop();
	}

	
	/**
	 * 获取详情商品信息
	 * @param bookId 商品ID
	 */
	
	private String bookName,bookPlaneNum,bookPhoneNum,bookAddress,bookContent;
	private Bitmap bookHeadMap;
	public void getBookInformation(final String bookId){
		// Hidden again by whichever handler receives the outcome.
		commonLoading.createLoading(this, "获取信息中...");
		getInfoById = new Thread(){
			@Override
			public void run() {
				// Integer.valueOf throws NumberFormatException on a non-numeric bookId, inside
				// run, so no handler is reached.
				String bookByIdResult = CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix)+"api/book/get_book_by_id?id="+Integer.valueOf(bookId));
				// An exact "{}" reply is treated as a failed link: no field is set and code 1 is
				// posted.
				if("{}".equals(bookByIdResult)){
					Message msg = new Message();
					msg.what = 1;
					if(theServerLinkHandler != null){
						theServerLinkHandler.sendMessage(msg);
					}
				}else {
					// The fields are written on this worker thread and read by bookByIdHandler
					// after sendMessage; the message itself carries no data.
					JSONObject map = CommomJson.jsonToJsonObj(bookByIdResult, "book");
					try {
						bookName = map.getString("name");
						bookPlaneNum = map.getString("tel2");
						bookPhoneNum = map.getString("tel1");
						bookAddress = map.getString("address");
						bookContent = map.getString("content");
						// An empty head_image passes "" instead of the prefixed address; the
						// handler skips scaling whenever bookHeadMap is null.
						if("".equals(map.getString("head_image"))){
							bookHeadMap = ChangeBitmapUtil.getBitmap("");
						}else{
							bookHeadMap = ChangeBitmapUtil.getBitmap(getResources().getString(R.string.prefix) + map.getString("head_image"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted even if parsing threw. Fields read before the failure are shown; the
					// rest keep earlier values, null on a first load.
					Message msg = new Message();
					bookByIdHandler.sendMessage(msg);
				}
			}
		};
		getInfoById.start();
	}
	
	
	
	
	/**
	 * 从服务器获取详情商品信息刷新
	 */
	@SuppressLint("HandlerLeak")
	 Handler bookByIdHandler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			commonLoading.hide();
				tvCdGoodsName.setText(bookName);
				tvCdServiceHotlineNum.setText(bookPhoneNum);
				tvCdPhoneWord.setText(bookPlaneNum);
				tvCdCoordinateWord.setText(bookAddress);
				tvCdProductDetails.setText(bookContent);
				if(bookHeadMap != null){
				 int width = bookHeadMap.getWidth();   //原图的宽
		         int height = bookHeadMap.getHeight();   //原图的高
		         // The view's current laid-out size is the target. Example: a 400x300 bitmap in a
		         // 200x150 view gives scales 0.5 and 0.5.
		         int newWidth = ivCdTradeMark.getWidth();   //新图的宽
		         int newHeight = ivCdTradeMark.getHeight();   //新图的高
		         // 计算缩放比例
		         float scaleWidth = ((float) newWidth) / width; 
		         // Width and height scale independently, so the result takes the view's shape, not
		         // the image's.
		         float scaleHeight = ((float) newHeight) / height;
		         // 取得想要缩放的matrix参数
		         Matrix matrix = new Matrix();
		         matrix.postScale(scaleWidth, scaleHeight);
		         //重新绘制大小
		         bookHeadMap = Bitmap.createBitmap(bookHeadMap, 0, 0,width, height, matrix, true);
		         ivCdTradeMark.setImageBitmap(bookHeadMap);
				}
		}
	};
	
	/**
	 * 获取id
	 */
	
	public void getId(){
		tvCdPositionWord = (TextView)findViewById(R.id.cd_position_word_tv);
		tvCdGoodsName = (TextView)findViewById(R.id.cd_goods_name_tv);
		tvCdServiceHotlineNum = (TextView)findViewById(R.id.cd_service_hotline_num_tv);
		tvCdPhoneWord = (TextView)findViewById(R.id.cd_phone_word_tv);
		tvCdCoordinateWord = (TextView)findViewById(R.id.cd_coordinate_word_tv);
		tvCdProductDetails = (TextView)findViewById(R.id.cd_product_details_tv);
		btnCdReturn = (Button)findViewById(R.id.cd_return_btn);
		imgBtnCdService = (ImageButton)findViewById(R.id.cd_service_hotline_pho_iv);
		imgBtnCdPhone = (ImageButton)findViewById(R.id.cd_pho_iv);
		cd_head_rl = (RelativeLayout)findViewById(R.id.cd_head_rl);
		ivCdCoordinateRight = (ImageView)findViewById(R.id.cd_coordinate_right_iv);
		ivCdTradeMark = (ImageView)findViewById(R.id.cd_trade_mark_iv);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenStopManager.getScreenStopManager().delActivity(this);
		commonLoading.dismiss();
		// A reply not yet shown would scale the picture recycled below.
		bookByIdHandler.removeCallbacksAndMessages(null);
		if (bookHeadMap != null && !bookHeadMap.isRecycled()) {
			bookHeadMap.recycle();
			System.gc(); // 通知系统回收
		}
		// The worker thread is only interrupted here, not awaited.
		if (getInfoById != null && getInfoById.isAlive()) {
			getInfoById.interrupt();
		}
		ScreenStopManager.getScreenStopManager().popActivity(this);
		homeDetalsSlide.destoryBitmaps();
	}
	
	/**
	 * sign picks the action: 0 closes the page, 1 dials the hotline text, 2 dials the phone text.
	 * Any other value, such as the 3 given to the coordinate arrow, does nothing.
	 */
	class MyOnClickListener implements View.OnClickListener{
		int sign;
		public MyOnClickListener(int sign){
			this.sign = sign;
		}

		@Override
		public void onClick(View v) {
			switch (sign) {
			case 0:
				finish();
				break;
			case 1:
				String phone_number = tvCdServiceHotlineNum.getText().toString().trim();
				phone_number = phone_number.trim();
				if (phone_number != null && !phone_number.equals("")) {
					// ACTION_CALL dials at once rather than opening the dialer, which needs the
					// CALL_PHONE permission. Empty text, as before the reply arrives, skips the
					// call.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number));
					CafeteriaDetailsPageActivity.this.startActivity(intent);
				}
				break;
			case 2:
				String phone_number2 = tvCdPhoneWord.getText().toString().trim();
				phone_number2 = phone_number2.trim();
				if (phone_number2 != null && !phone_number2.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number2));
					CafeteriaDetailsPageActivity.this.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
