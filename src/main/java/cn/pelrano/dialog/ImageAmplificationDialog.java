/*
 * Shows a bitmap in a title-less dialog and scales it down to fit when it is wider than the
 * screen.
 */
package cn.pelrano.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pelrano.activity.R;

public class ImageAmplificationDialog extends Dialog{
	private Bitmap infoBm;
	private ImageView ivImageBig;
	private WindowManager wm;
	public ImageAmplificationDialog(Context context,Bitmap infoBm) {
		super(context);
		this.infoBm = infoBm;
		this.wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.image_amplification_dialog);
	  ivImageBig = (ImageView) findViewById(R.id.image_big_iv);
	 
	  // 重新设置图片大小
	  ivImageBig.setBackgroundResource(0);
	  // Images no wider than the display are shown as given.
	  if(infoBm.getWidth()>wm.getDefaultDisplay().getWidth()){
		  int width = infoBm.getWidth();
		  int heigth = infoBm.getHeight();
		  // The target width leaves a 25-pixel margin. Because one factor scales both axes, the
		  // aspect ratio holds: a 1080×1920 image on a 720-wide screen gives 695/1080 ≈ 0.644,
		  // about 695×1236.
		  int newWidth = wm.getDefaultDisplay().getWidth()-25;
		  
		  float scaleWidth =((float)newWidth)/width;
		  Matrix matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleWidth);
		  // Passing true filters the pixels, which smooths the downscaled result.
		  ivImageBig.setImageBitmap(Bitmap.createBitmap(infoBm, 0, 0, width, heigth, matrix, true));
	  }else {
		  ivImageBig.setImageBitmap(infoBm);
	  }	  
	 }
}
