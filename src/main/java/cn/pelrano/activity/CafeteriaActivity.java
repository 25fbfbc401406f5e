/*
 * Lists the restaurant categories for an industry passed in the intent extras. onCreate computes a
 * 60dp button height and, if the network is available, starts a thread that fetches the categories
 * by industryId. The thread fills parallel name and id lists and signals
 * categoriesInformationHandler, which builds one button per category and alternates them between
 * the left and right columns. A reply of "{}" goes instead to theServerLinkHandler, which shows a
 * failure toast. Releasing a category button opens RecommendCafeteriaActivity with that category's
 * name and id. The slide show stops in onStop and restarts in onResume.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;
import cn.pelrano.slideshowdemo.customview.CafeteriaSlideShowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 餐厅分类activity
 *
 */
public class CafeteriaActivity extends Activity {
	/**
	 * The worker thread replaces this list with the parsed categories array.
	 */
	private List<JSONObject> categoriesInformation=new ArrayList<JSONObject>();            //接收餐厅类别信息（id和名字）
	/**
	 * Parallel to categoriesIdList. Index i in both lists is the same category, and it is also the
	 * index of that category's button in btn and the sign of its touch listener.
	 */
	private List<String> categoriesTitleList=new ArrayList<String>();		//放入餐厅类别名字
	private List<String> categoriesIdList=new ArrayList<String>();			//放入餐厅类别id
	private LinearLayout left_btn_ll;                       //餐厅类别所在父容器(左)
	private LinearLayout right_btn_ll;                      //餐厅类别所在父容器(右)
	private LinearLayout.LayoutParams btParams;             //餐厅类别组件布局
	private TextView tvCafeteriaTitle;		                //行业标题
	private TextView tvCafeteriaPositionWord;               //定位文字
	private Button btnCafeteriaReturn;                      //返回按钮
	/**
	 * Allocated in categoriesInformationHandler with one slot per category name.
	 */
	private Button btn[];
	/**
	 * 60dp converted to pixels, used as the height of each category button.
	 */
	private int px;
	private Thread getInfomation=null;                       //获取分类信息线程
	private CommonLoading commonLoading;                     //等待加载动画组件
	private GetAreasApplication application;
	/**
	 * The extras must include industryTitle, because its length is read without a null check, and
	 * industryId, which goes into the request URL.
	 */
	private Bundle bundle;
	/**
	 * A single Intent is reused for every category tap, and each tap overwrites its key and id
	 * extras.
	 */
	private Intent intent;
	/**
	 * Set in onDestroy so that a late reply does not build buttons for a closed screen.
	 */
	private boolean isActiviyClose=false;
	private CafeteriaSlideShowView cadeSlide;              //餐厅滑动
	/**
	 * Set in onStop so that onResume restarts the slide show only after a stop, not on the first
	 * resume.
	 */
	private boolean isStop=false;
	private JudgeNetworkIsAvailable available;           //判断网络是否可用
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);     //取消标题处
		setContentView(R.layout.cafeteria);
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		cadeSlide=(CafeteriaSlideShowView)findViewById(R.id.cafeteriaslideshowView);
		application=(GetAreasApplication)getApplicationContext();
		available=new JudgeNetworkIsAvailable();
		commonLoading=new CommonLoading();
		bundle=this.getIntent().getExtras();
		intent=new Intent();
		getId();
		
		//计算60dp对应的像素值
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();  
		// For example, on a screen with density 2.0, 60dp gives 120 pixels.
		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics);
		btParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px);
		btParams.setMargins(0, 0, 0, 5);
		
		tvCafeteriaPositionWord.setText(application.areasName);                //设置定位文字
		
		//网络可用才进行下一步操作
		if(available.isNetworkAvailable(this)){
			getIndustryInformation();
		}else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		
		// For example, a six-character title shows its first four characters plus "...". A title
		// of five characters or fewer is shown whole.
		if(bundle.getString("industryTitle").length()>5){		//若行业标题文字大于五个字，显示四个字加"..."
			tvCafeteriaTitle.setText(bundle.getString("industryTitle").substring(0,4)+"...");
		}else{
			tvCafeteriaTitle.setText(bundle.getString("industryTitle"));
		}
		
		//返回按钮监听事件
		btnCafeteriaReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CafeteriaActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		if(isStop){
			cadeSlide.startPlay();
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		cadeSlide.stopPlay();
		isStop=true;
		super.onStop();
	}
	
	/**
	 * 获取服务器的餐厅分类信息
	 */
	public void getIndustryInformation(){
		commonLoading.createLoading(CafeteriaActivity.this, "获取分类信息中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String categoriesResult=CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix)+"api/industry/get_categories?industry_id="+bundle.getString("industryId"));
				// A reply of exactly "{}" is treated as a failed connection. Any other reply is
				// parsed as an object holding a categories array.
				if(!"{}".equals(categoriesResult)){
					categoriesInformation=CommomJson.jsonToList(categoriesResult,"categories");				//解析categories餐厅类别数组
					for (int i=0;i<categoriesInformation.size();i++) {
						// Each array element is turned back into text and parsed into a map to
						// read its name and id.
						Map<String,String> map=CommomJson.jsonToMap(categoriesInformation.get(i).toString());	//解析餐厅类别id-name键值对
						categoriesTitleList.add(map.get("name"));												//放入餐厅类别名字
						categoriesIdList.add(map.get("id"));													//放入餐厅类别id
					}
					// what stays at 0; the receiving handler does not check it.
					Message msg=new Message();                                           //绑定当前连接状态，让handler知道绑定是否有错
					categoriesInformationHandler.sendMessage(msg);
				}else{
					Message msg=new Message();                                           //绑定当前连接状态，让handler知道绑定是否有错
					msg.what=1;
					if(theServerLinkHandler!=null){
						theServerLinkHandler.sendMessage(msg);
					}
				}
			}
		}).start();
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler theServerLinkHandler=new Handler(){   //判断连接服务器是否成功handler
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled, and it hides the loading dialog before showing the toast.
			switch (msg.what) {
				case 1:
					commonLoading.hide();
					Toast.makeText(CafeteriaActivity.this, "无法链接服务器", Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/*
	 * 获取餐厅分类信息handler
	 */
	@SuppressLint("HandlerLeak")
	Handler categoriesInformationHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isActiviyClose){		//当界面没有关闭时
				commonLoading.hide();
				// getWidth below returns 0 until the left layout has been measured, so the button
				// width depends on layout having finished.
				btn=new Button[categoriesTitleList.size()];
				RelativeLayout left_btn_rl=(RelativeLayout)findViewById(R.id.left_btn_rl);              //获取左侧父布局，得到按钮宽度
				for (int i = 0; i<categoriesTitleList.size(); i++) {
					btn[i]=new Button(CafeteriaActivity.this);
					btn[i].setText(categoriesTitleList.get(i));
					btn[i].setBackgroundResource(R.drawable.left_btn_uncheck);
					btn[i].setOnTouchListener(new MoreBtnOnTouchListener(i));
					btn[i].setWidth(left_btn_rl.getWidth());
					// Even indices go to the left column and odd ones to the right. For example,
					// five categories give 0, 2 and 4 on the left and 1 and 3 on the right.
					if (i%2==0) {
						left_btn_ll.addView(btn[i],btParams);
					} else {
						right_btn_ll.addView(btn[i],btParams);
					}
				}
			}
		}
	};
	
	/**
     *动态生成的餐厅类别按钮触觉监听实现类  
     */
    class MoreBtnOnTouchListener implements View.OnTouchListener {  
    	private int sign;
    	public MoreBtnOnTouchListener(int sign){
    		this.sign=sign;
    	}
    	
    	@Override  
        public boolean onTouch(View v, MotionEvent event) {  
            switch (event.getAction()) {  
            // Pressing shows the checked background. Lifting restores it and opens the category's
            // page.
            case MotionEvent.ACTION_DOWN:  
            	btn[sign].setBackgroundResource(R.drawable.left_btn_check);  
                break;  
            case MotionEvent.ACTION_UP:  
                btn[sign].setBackgroundResource(R.drawable.left_btn_uncheck);  
                
                intent.setClass(CafeteriaActivity.this, RecommendCafeteriaActivity.class);
                intent.putExtra("key", categoriesTitleList.get(sign));
                intent.putExtra("id", categoriesIdList.get(sign));
                startActivity(intent);
                break;  
            }
            // Returning false leaves the event to the button's default handling.
            return false;  
        }  
    };
	
	/**
	 * 获取组件Id
	 */
	public void getId(){
		left_btn_ll=(LinearLayout)findViewById(R.id.left_btn_ll);
		right_btn_ll=(LinearLayout)findViewById(R.id.right_btn_ll);
		tvCafeteriaTitle=(TextView)findViewById(R.id.cafeteria_title_tv);
		tvCafeteriaPositionWord=(TextView)findViewById(R.id.cafeteria_position_word_tv);
		btnCafeteriaReturn=(Button)findViewById(R.id.cafeteria_return_btn);
	}

	
	//释放资源
	protected void onDestroy() {
		super.onDestroy();
		ScreenStopManager.getScreenStopManager().delActivity(this);
		isActiviyClose=true;
		commonLoading.dismiss();
		if(getInfomation!=null){
			if(getInfomation.isAlive()){
				getInfomation.interrupt();
			}
		}
		ScreenStopManager.getScreenStopManager().popActivity(this);
		// Frees the slide show's bitmaps before the garbage collector is requested.
		cadeSlide.destoryBitmaps();
   	 	System.gc();
	}
	
}
