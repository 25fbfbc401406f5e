/*
 * Acts as the launch screen: it checks the server's latest version and may offer an update dialog.
 * It then gets a location from the Baidu SDK, resolves the district to an area id, loads advert
 * images for that area and shows the first one before opening MainActivity. Each network step runs
 * on its own thread and reports back by message to homePageHandler, whose codes chain the steps in
 * order: version (4 or 3), location, area id (2), adverts (1). Server replies of "{}" go to
 * theServerLinkHandler, which only shows a timeout toast and ends the chain. Results pass between
 * steps through the application's areasName and areasId and through bitmapList and imgLinkList,
 * which are filled on a worker thread and read on the UI thread.
 */
package cn.pelrano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.dialog.UpLoadDialog;
import cn.pelrano.listener.UpLoadListener;
import cn.pelrano.util.ChangeBitmapUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class MainFirst extends Activity {
	private JudgeNetworkIsAvailable available = new JudgeNetworkIsAvailable();
	private ImageView imgMain;
	private LocationClient locationClient = null;
	private BDLocationListener listener = new MyLocationListener();
	private GetAreasApplication application;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgLinkList = new ArrayList<String>();
	private Thread getAreaId = null;
	private Thread getAreaImg = null;
	private Bitmap imgMap = null;
	private TextView size_tv;
	private DisplayMetrics dm;
	private Timer timer = new Timer();
	// Set in onDestroy, so a step that finishes later starts nothing.
	private boolean isActivityClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// The thread policy only logs disk and network use on this thread. The VM policy below
		// ends the process when a leaked SQLite object or closable is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		application = (GetAreasApplication) getApplicationContext();
		imgMain = (ImageView) findViewById(R.id.main_img);
		// Must be assigned before getTheVersionNumber starts its thread, since that thread may
		// post to it straight away.
		theServerLinkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(MainFirst.this, "链接服务器超时", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				super.handleMessage(msg);

			}
		};
		getTheVersionNumber();
	}

	private Handler theServerLinkHandler;
	private String sUpLoadUrl;
	private double newEdition;
	/**
	 * Runs the version request off the UI thread. An empty reply or a reported "1.0" skips the
	 * update check and goes straight to code 3, while "{}" stops the launch with a toast.
	 */
	private void getTheVersionNumber() {
		new Thread(){	
			@Override
			public void run() {
				String versionResult = CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix) + "api/version/get_lastest_ver");
				if (versionResult.equals("{}")) {
					Message msg = new Message();
					msg.what = 1;
					theServerLinkHandler.sendMessage(msg);
				} else {
					if ("".equals(versionResult)) {
						Message msg = new Message();
						msg.what = 3;
						homePageHandler.sendMessage(msg);
					}
					else {
						Map<String, String> versionMap = CommomJson.jsonToMap(versionResult);
						String edtion = versionMap.get("ver_num");
						// A reported "1.0" never offers an update. Any other value is compared
						// numerically against the installed versionName, on its first two parts,
						// so "1.2.3" counts as 1.2.
						if (edtion.equals("1.0")) {
							Message msg = new Message();
							msg.what = 3;
							homePageHandler.sendMessage(msg);
						}
						else {			
							String[] parts = edtion.split("\\.");
							// newEdition and sUpLoadUrl are written here on the worker thread and
							// read by case 4 after the message arrives.
							newEdition = Double.valueOf(parts.length > 2 ? parts[0] + "." + parts[1] : edtion);
							Message msg = new Message();
							sUpLoadUrl = getResources().getString(R.string.prefix) + versionMap.get("upload_path");
							System.out.println(sUpLoadUrl);
							msg.what = 4;
							homePageHandler.sendMessage(msg);
						}
					}
				}
			}		
		}.start();
	}
	
	// 1: adverts loaded, 2: area id resolved, 3: load main page, 4: newer version reported
	@SuppressLint("HandlerLeak")
	Handler homePageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isActivityClose) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Shows only the first advert. Entries of bitmapList are null where the advert had
				// no pic_pos, and a null first entry leaves the ImageView untouched. The timer
				// below starts whether or not an image was shown.
				if (bitmapList.size() != 0 && bitmapList.get(0) != null) {
					imgMain.setBackgroundResource(0);
					if (bitmapList.get(0).getWidth() > 0
							&& bitmapList.get(0).getHeight() > 0) {
						try {
							// Scaled to the view's current size. If the view has not been laid
							// out, its width or height is 0 and createScaledBitmap throws
							// IllegalArgumentException; the catch then leaves imgMap unchanged.
							imgMap = Bitmap.createScaledBitmap(bitmapList.get(0),
									imgMain.getWidth(), imgMain.getHeight(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						imgMap = null;
					}
					imgMain.setImageBitmap(imgMap);
					imgMain.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Index 0 of imgLinkList pairs with index 0 of bitmapList, because
							// getMainInformation appends to both once per advert. An empty link
							// makes the click do nothing.
							if (!("").equals(imgLinkList.get(0))) {
								Uri uri = Uri.parse(imgLinkList.get(0));
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}
					});
				}
				setImgHoadTime();
				break;
			case 2:
				getMainInformation();
				break;
			case 3:
				loadingMainPage();
				break;
			case 4:
				// A sUpLoadUrl containing a backslash shows a toast and stops here without loading
				// the main page. Otherwise, for example, an installed "1.1" against a reported
				// "1.2" gives 1.1 < 1.2 and shows the update dialog, while an equal or higher
				// installed version continues.
				if (sUpLoadUrl.indexOf("\\") == -1) {
					double deitionOld = getVersion();
					if (deitionOld < newEdition) {						
						Dialog dialog = new UpLoadDialog(MainFirst.this,myListener);
						dialog.show();
					} else {
						loadingMainPage();
					}
				}
				else
					Toast.makeText(MainFirst.this, "url地址不正确", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Handed to UpLoadDialog. A callback with a dialog continues to the location step, and a
	 * callback with null opens sUpLoadUrl with ACTION_VIEW.
	 */
	private UpLoadListener myListener = new UpLoadListener() {

		@Override
		public void refreshActivity(Dialog dialog) {
			if (dialog != null) {
				loadingMainPage();
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(sUpLoadUrl));
				startActivity(i);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isActivityClose) {
				return;
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				size_tv = (TextView) findViewById(R.id.size_tv);
				application.size = size_tv.getWidth();
				intent.setClass(MainFirst.this, MainActivity.class);
				startActivity(intent);
				if(timer!=null)
					timer.cancel();
				finish();
				break;
			}
		};
	};

	/**
	 * Must run before locationClient.start(). It asks for GPS, full address details, bd09ll
	 * coordinates, no cached fix, and up to five points of interest within 1000 m.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		locationClient.setLocOption(option);
	}
	
	/**
	 * Parses the installed versionName as a double. Any failure returns the default 1.0; for
	 * example, "1.2.3" throws NumberFormatException and yields 1.0.
	 */
	public double getVersion() {
		double code=1.0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			code = Double.valueOf(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Creates a fresh LocationClient on each call. Without a network it only shows a toast, and
	 * the launch goes no further because nothing else moves on to the area step.
	 */
	private void loadingMainPage() {
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(listener);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setLocationOption();
		if (available.isNetworkAvailable(MainFirst.this)) {
			locationClient.start();
			if (locationClient != null && locationClient.isStarted()) {
				// The fix requested here arrives in MyLocationListener.onReceiveLocation.
				locationClient.requestLocation();
			}
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and no later step runs from this callback.
			if (location != null) {
				application.areasName = location.getDistrict();
				getAreaId = new Thread() {
					@Override
					public void run() {
						// The district name goes into the query string as it is. A "{}" reply
						// shows the timeout toast; otherwise the returned "id" becomes
						// application.areasId and code 2 starts the advert step.
						String areaIdResult = CommanHttpPostOrGet.doGet(getResources().getString(R.string.prefix) + "api/area/get_id_by_name?name="
								+ application.areasName);
						if (areaIdResult.equals("{}")) {
							Message msg = new Message();
							msg.what = 1;
							theServerLinkHandler.sendMessage(msg);
						} else {
							Map<String, String> getAreaIdmap = CommomJson
									.jsonToMap(areaIdResult);
							application.areasId = getAreaIdmap.get("id");
							Message msg = new Message();
							msg.what = 2;
							homePageHandler.sendMessage(msg);
						}
					}
				};
				getAreaId.start();
			}
		}
	}

	/**
	 * A delay of 0 makes the first tick run at once, so MainActivity opens as soon as that message
	 * is handled. The 3000 ms period only matters while the handler has not yet cancelled the
	 * timer.
	 */
	public void setImgHoadTime() {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message mesasge = new Message();
				mesasge.what = 1;
				handler.sendMessage(mesasge);
			}
		};
		timer.scheduleAtFixedRate(tt, 0, 3000);
	}

	/**
	 * Requests adverts for position 6 in the current area, downloading the bitmaps here off the UI
	 * thread. Each advert appends one entry to imgLinkList and one to bitmapList, keeping the two
	 * lists index-aligned; an empty link or pic_pos puts "" or null in its place.
	 */
	public void getMainInformation() {
		getAreaImg = new Thread() {
			@Override
			public void run() {
				String topBgResult = CommanHttpPostOrGet
						.doGet(getResources().getString(R.string.prefix) + "api/adv/get_advs?adv_pos="
								+ "6"
								+ "&area_id="
								+ application.areasId);
				if (!topBgResult.equals("{}")) {
					List<JSONObject> advsTopBg = CommomJson.jsonToList(
							topBgResult, "advs");
					for (int i = 0; i < advsTopBg.size(); i++) {
						Map<String, String> advsTopBgmap = CommomJson
								.jsonToMap(advsTopBg.get(i).toString());
						if ("".equals(advsTopBgmap.get("link"))) {
							imgLinkList.add("");
						} else {
							imgLinkList.add(advsTopBgmap.get("link"));
						}

						if ("".equals(advsTopBgmap.get("pic_pos"))) {
							bitmapList.add(null);
						} else {
							bitmapList.add(ChangeBitmapUtil
									.getBitmap(getResources().getString(R.string.prefix)
											+ advsTopBgmap.get("pic_pos")));
						}
					}
					Message msg = new Message();
					msg.what = 1;
					homePageHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					theServerLinkHandler.sendMessage(msg);
				}
			}
		};
		getAreaImg.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityClose = true;
		timer.cancel();
		if (locationClient != null) {
			locationClient.stop();
		}
		// Recycles every downloaded advert bitmap; the scaled copy in imgMap is recycled
		// separately below.
		for (int i = 0; i < bitmapList.size(); i++) {
			if (bitmapList.get(i) != null && !bitmapList.get(i).isRecycled()) {
				bitmapList.get(i).recycle();
				System.gc();
			}
		}
		// Interrupting asks the worker threads to stop. Messages they still post are dropped by
		// the isActivityClose checks in homePageHandler and handler, but theServerLinkHandler has
		// no such check.
		if (getAreaId != null && getAreaId.isAlive()) {
			getAreaId.interrupt();
		}
		if (getAreaImg != null && getAreaImg.isAlive()) {
			getAreaImg.interrupt();
		}
		if (imgMap != null && !imgMap.isRecycled()) {
			imgMap.recycle();
			System.gc();
			imgMap = null;
		}
	}
}
