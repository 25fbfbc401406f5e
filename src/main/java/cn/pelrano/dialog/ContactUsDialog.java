/*
 * Dialog of four share buttons that sends a fixed download message to another installed app.
 * onCreate inflates the layout, then getId finds and labels the views, then setFont applies the
 * asset font; setFont must come after getId because it uses the TextViews that getId assigns.
 * ShareListener routes each click. The first target is launched as an explicit component. The
 * others first go through isHave, which tests that a matching text send target exists, and then
 * through share, which builds a chooser limited to that package. When nothing matches, a toast is
 * shown instead.
 */
package cn.pelrano.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrano.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Share dialog with four targets. Each button gets a ShareListener whose sign, 1 to 4, picks the
 * target.
 */
public class ContactUsDialog extends Dialog {

	/**
	 * Held as an Activity because it supplies the package manager, assets and toasts, and starts
	 * the share activities.
	 */
	private Activity context;
	private TextView tvShareWechatWord;
	private TextView tvShareMicroBlogWord;
	private TextView tvShareSpaceWord;
	private TextView tvShareShortMessageWord;
	private Typeface typeface;
	private ImageButton ibShareWechat;
	private ImageButton ibShareMicroBlog;
	private ImageButton ibShareSpace;
	private ImageButton ibShareShortMessage;
	
	public ContactUsDialog(Activity context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us_dialog);
		
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/font.otf");
		getId();
		setFont();
		ibShareWechat.setOnClickListener(new ShareListener(1));
		ibShareMicroBlog.setOnClickListener(new ShareListener(2));
		ibShareSpace.setOnClickListener(new ShareListener(3));
		ibShareShortMessage.setOnClickListener(new ShareListener(4));
	}

	/**
	 * Must run after setContentView, or every lookup returns null. It gives each label grey markup
	 * text and then looks up the four buttons.
	 */
	public void getId(){
		tvShareWechatWord = (TextView) findViewById(R.id.share_wechat_word_tv);
		tvShareMicroBlogWord  = (TextView) findViewById(R.id.share_micro_blog_word_tv);
		tvShareSpaceWord = (TextView) findViewById(R.id.share_space_word_tv);
		tvShareShortMessageWord  = (TextView) findViewById(R.id.share_short_message_word_tv);

		tvShareWechatWord.setText(Html.fromHtml("<font color=#555555>微信</font>"));
		tvShareMicroBlogWord.setText(Html.fromHtml("<font color=#555555>微博</font>"));
		tvShareSpaceWord.setText(Html.fromHtml("<font color=#555555>空间</font>"));
		tvShareShortMessageWord.setText(Html.fromHtml("<font color=#555555>短信</font>"));

		ibShareWechat = (ImageButton) findViewById(R.id.share_wechat_ib);
		ibShareMicroBlog=(ImageButton) findViewById(R.id.share_micro_blog_ib);
		ibShareSpace=(ImageButton) findViewById(R.id.share_space_ib);
		ibShareShortMessage=(ImageButton) findViewById(R.id.share_short_message_ib);
	}
	
	public void setFont(){
		tvShareWechatWord.setTypeface(typeface);
		tvShareMicroBlogWord.setTypeface(typeface);
		tvShareSpaceWord.setTypeface(typeface);
		tvShareShortMessageWord.setTypeface(typeface);
	}
	
	// Shares the download text through the send targets whose activity or package name contains
	// packageName, the same targets isHave finds
	public void share(String packageName) {
		// The same message text is repeated in ShareListener case 1.
		String contentBrief = "欢迎下载使用同城黄页"+ " " +" http://m.anzhi.com/share_2052570.html?azfrom=anzhi&host=details&pkg=cn.pelrano.activity&flag=1&aztype=qr";
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		// Only send targets whose activity class or package name contains packageName are kept.
		// Each one gets the text and is pinned to its own package.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(it, 0);
		// With no text send target installed, nothing happens.
		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resInfo) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/plain");
				ActivityInfo activityInfo = info.activityInfo;
				// Matching is by substring, so "com.qzone" matches any activity or package name
				// that contains it.
				if (activityInfo.name.contains(packageName) || activityInfo.packageName.contains(packageName)) {
					targeted.putExtra(Intent.EXTRA_TEXT, contentBrief);
					targeted.setPackage(activityInfo.packageName);
					targetedShareIntents.add(targeted);
				} 
			}
			try {
			// Callers check isHave first with the same test, so the list holds at least one intent
			// here. The first intent becomes the chooser's primary one, and the rest are passed as
			// EXTRA_INITIAL_INTENTS.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				if (chooserIntent == null) {
					return;
				}
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,  targetedShareIntents.toArray(new Parcelable[] {}));
				context.startActivity(chooserIntent);
			} catch (ActivityNotFoundException ex) {
			}
		}
	}
	
	// Whether some text send target has packageName in its activity or package name
	public boolean isHave(String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Runs the same query and substring test as share, returning true at the first match; an
		// empty result gives false.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				ActivityInfo activityInfo = info.activityInfo;
				if (activityInfo.name.contains(packageName) || activityInfo.packageName.contains(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Click handler whose sign selects the target a button shares to; values outside 1 to 4 do
	 * nothing.
	 */
	class ShareListener implements View.OnClickListener{

		int sign;
		
		public ShareListener(int sign){
			this.sign = sign;
		}
		
		@Override
		public void onClick(View v) {
			switch (sign) {
			case 1:
				// Case 1 skips the chooser. It starts a named activity in that package directly,
				// with the message as the text extra, and closes only on that path.
				if (isHave("com.tencent.mm")) {
					Intent intentWX = new Intent();  
					ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");  
					intentWX.setComponent(comp);  
					intentWX.setAction(Intent.ACTION_SEND);  
					intentWX.setType("image/*");  
					intentWX.putExtra(Intent.EXTRA_TEXT, "欢迎下载使用同城黄页"+ " " +" http://m.anzhi.com/share_2052570.html?azfrom=anzhi&host=details&pkg=cn.pelrano.activity&flag=1&aztype=qr");  
					context.startActivity(intentWX);
					dismiss();
				}else {
					Toast.makeText(context, "您还没有安装此应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				String sina = "com.sina.weibo";
				if (isHave(sina)) {
					share(sina);
				} else {
					Toast.makeText(context, "您还没有安装此应用", Toast.LENGTH_SHORT).show();
				}
				// Cases 2 and 4 close the dialog even when the toast is shown; case 3 leaves it
				// open in both branches.
				dismiss();
				break;
			case 3:
				if (isHave("com.qzone")) {
					share("com.qzone");
				} else {
					Toast.makeText(context, "您还没有安装此应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				String mms = "com.android.mms";
				if (isHave(mms)) {
					share(mms);
				} else {
					Toast.makeText(context, "您还没有安装此应用", Toast.LENGTH_SHORT).show();
				}
				dismiss();
				break;
			default:
				break;
			}
		}		
	}
}
