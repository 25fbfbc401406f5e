/*
 * Routes each launch by reading the "isFirstIn" flag from the "first_pref" preferences, which
 * defaults to true. It opens NavigationPage on a first run and MainFirst otherwise. The flag is
 * only read here, never written.
 */
package cn.pelrano.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class StartPage extends Activity {
	
	// 判断程序是否第一次运行  
    private boolean isFirstIn = false;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		
		  // 使用SharedPreferences读取是否首次运行的标记  
        SharedPreferences preferences = getSharedPreferences("first_pref",  
                MODE_PRIVATE);  
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值  
        isFirstIn = preferences.getBoolean("isFirstIn", true);  
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面  
        if (!isFirstIn) {  
            Intent intent = new Intent(StartPage.this, MainFirst.class);  
            startActivity(intent);  
            // finish takes this screen off the back stack in both branches, so Back never returns
            // to it.
            finish();  
        } else {  
            Intent intent = new Intent(StartPage.this,  
                    NavigationPage.class);  
            startActivity(intent);  
            finish();  
        }  
	}	

}
