/*
 * Shows a form for a name and up to two phone numbers, tied to the area held in the application
 * object. Releasing the add button checks that the name and first number are filled in, shows a
 * loading dialog and posts the fields to the server on a worker thread. The thread parses the JSON
 * reply into a map and passes the outcome to addBtnHandler on the UI thread. The handler hides the
 * dialog, toasts the server message, and closes the screen only when that message is exactly the
 * success text. The activity registers with ScreenStopManager on create and unregisters on
 * destroy.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.common.CommonLoading;
import cn.pelrano.common.ScreenStopManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddPhoneNumberActivity extends Activity {
	private TextView tvAddPhonePositionword;             //定位文字
	private EditText etAddUsername;                      //用户名
	private EditText etAddNumberOne;			         //号码1
	private EditText etAddNumberTwo;			         //号码2
	private Button btnAddPhoneReturn;			         //返回按钮
	private Button btnAddBtnQuery;                       //添加按钮
	private String errMsg;                               //接收服务器端返回信息
	private Thread addInfomation=null;                    //添加信息线程
	private CommonLoading commonLoading;                  //等待加载动画组件
	/**
	 * Supplies areasName for the location label and areasId for the area_id parameter.
	 */
	private GetAreasApplication application;
	private Dialog choiceDialog;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);     //取消标题处
		setContentView(R.layout.add_phone_number);
		// Paired with delActivity and popActivity in onDestroy.
		ScreenStopManager.getScreenStopManager().pushActivity(this);
		application=(GetAreasApplication)getApplicationContext();
		commonLoading=new CommonLoading();
		getId();
		
		tvAddPhonePositionword.setText(application.areasName);
		
		btnAddPhoneReturn.setOnClickListener(new MyOnClickListener(0));
		// A touch listener is used here, so the submit runs only on ACTION_UP, when the finger
		// lifts.
		btnAddBtnQuery.setOnTouchListener(new AddTouchListener());		//添加按钮触摸监听事件
	}
	
	public void getId(){
		tvAddPhonePositionword=(TextView)findViewById(R.id.add_phone_position_word_tv);
		etAddUsername=(EditText)findViewById(R.id.add_username_et);
		etAddNumberOne=(EditText)findViewById(R.id.add_number_one_et);
		etAddNumberTwo=(EditText)findViewById(R.id.add_number_two_et);
		btnAddPhoneReturn=(Button)findViewById(R.id.add_phone_return_btn);
		btnAddBtnQuery=(Button)findViewById(R.id.add_btn_query);
	}
	
	/**
	 * 添加信息测试
	 */
	public boolean addBtnTestInfomation(){
		// Returns true only when both the name and the first number are non-empty; the second
		// number is optional. Text is not trimmed, so a name of only spaces passes. Only the first
		// missing field gets a toast.
		boolean isTest=false;
		if("".equals(etAddUsername.getText().toString())){
			Toast.makeText(AddPhoneNumberActivity.this,"请输入名称",Toast.LENGTH_SHORT).show();
		}else if("".equals(etAddNumberOne.getText().toString())){
			Toast.makeText(AddPhoneNumberActivity.this, "请输入电话号1", Toast.LENGTH_SHORT).show();
		}else{
			isTest=true;
		}
		return isTest;
	}
	
	/** 
     *添加按钮触觉监听实现类  
     */
    class AddTouchListener implements View.OnTouchListener {  
        @Override  
        public boolean onTouch(View v, MotionEvent event) {  
            switch (event.getAction()) {  
            case MotionEvent.ACTION_UP:
            	// Each release that passes the check starts a new thread and replaces the
            	// addInfomation reference, which onDestroy uses to interrupt the latest one.
            	if(addBtnTestInfomation()){
            		commonLoading.createLoading(AddPhoneNumberActivity.this, "信息提交中...");
            		addInfomation=new Thread() {
						public void run() {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("name",etAddUsername.getText().toString()));
							params.add(new BasicNameValuePair("tel1",etAddNumberOne.getText().toString()));
							params.add(new BasicNameValuePair("tel2",etAddNumberTwo.getText().toString()));
							// The address is always sent empty and category_id is always fixed at
							// -1; only the name, the numbers and the area come from the screen.
							params.add(new BasicNameValuePair("address",""));
							params.add(new BasicNameValuePair("area_id",application.areasId));
							params.add(new BasicNameValuePair("category_id","-1"));
							// The endpoint is the prefix string resource followed by the add path.
							String jsonresult = CommanHttpPostOrGet.doPost(getResources().getString(R.string.prefix)+"api/book/add",params);
							Map<String,String> map=CommomJson.jsonToMap(jsonresult);
							System.out.println(map+"-----------map------------");
							// Kept in a field so the handler can show the server's message on the
							// UI thread. A reply without it, such as "{}" from an unreachable
							// server, is shown as a refusal.
							errMsg=map.containsKey("errmsg")?map.get("errmsg"):"无法链接服务器";
							// A reply with no errcode is treated as code 1. A non-numeric errcode
							// makes Integer.valueOf throw NumberFormatException.
							Integer errcode=map.containsKey("errcode")?Integer.valueOf(map.get("errcode")):1;
							Message msg=new Message();
							// Code 1 sends what=1. Any other code sends a Message whose what stays
							// at its default of 0. For example, errcode "0" gives what 0 and takes
							// the handler's default branch.
							switch (errcode) {
							case 1:
								msg.what=1;
								addBtnHandler.sendMessage(msg); 
								break;
							default:
								addBtnHandler.sendMessage(msg);
								break;
							}
						}  
            		};
            		addInfomation.start();
            	}
            }  
            // Returning false leaves the event unconsumed, so the button still shows its own
            // pressed state.
            return false;  
        }  
    } 
    
    /*
     *添加信息获取信息handler
     */
    @SuppressLint("HandlerLeak")
	Handler addBtnHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		commonLoading.hide();
    		// When what is 1, the message is only shown. Any other value also closes the screen,
    		// but only when errMsg equals "添加成功" exactly.
    		switch (msg.what) {
    		case 1:
				Toast.makeText(AddPhoneNumberActivity.this,errMsg, Toast.LENGTH_SHORT).show();
    			break;
    		default:
	    		Toast.makeText(AddPhoneNumberActivity.this,errMsg, Toast.LENGTH_SHORT).show();
	    		if("添加成功".equals(errMsg)){
	    			AddPhoneNumberActivity.this.finish();
	    		}
	    		break;
    		}
    	}
    };
    
	
	
    class MyOnClickListener implements View.OnClickListener {
    	/**
    	 * Selects the action. Only 0, the return button, does anything.
    	 */
    	int sign;
		public MyOnClickListener(int sign) {
			this.sign=sign;
		}
		@Override
		public void onClick(View v) {
			switch (sign) {
			case 0:
				AddPhoneNumberActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
    
    protected void onDestroy() {
    	super.onDestroy();
    	ScreenStopManager.getScreenStopManager().delActivity(this);
    	if (choiceDialog != null) {
			choiceDialog.dismiss();
		}
    	commonLoading.dismiss();
    	ScreenStopManager.getScreenStopManager().popActivity(this);
    	// Interrupts the add thread only if one was started and is still running.
    	if (addInfomation != null) {
			if (addInfomation.isAlive()) {
				addInfomation.interrupt();
			}
		}
    }
}
