/*
 * Reports whether the device has any connected network by asking the system connectivity service
 * for every network's info and returning true at the first one in the CONNECTED state.
 */
package cn.pelrano.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络是否存在是否可用
 * 
 */
public class JudgeNetworkIsAvailable {
	/**
	 * 检测网络可用状态
	 * 
	 * @param activity
	 * @return boolean
	 */
	public boolean isNetworkAvailable(Activity activity) {

		Context context = activity.getApplicationContext();

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no connectivity service, or no networks listed, the answer is false.
		if (connectivityManager == null) {
			return false;
		} else {

			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				// Each network checked is printed with its state and type; the loop stops at the
				// first connected one, so later ones are not printed.
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
