/*
 * Downloads an image from a URL string and decodes it into a memory-lean Bitmap. It returns null
 * if anything fails.
 */
package cn.pelrano.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ChangeBitmapUtil {
	public static Bitmap getBitmap(String from) {
		Bitmap bitmap = null;
		try {
			// Logs the heap limit in KB, for diagnostics only.
			int MAXMEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);
			Log.d("TAG123", "Max memory is " + MAXMEMORY + "KB");
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, which halves memory but drops alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inDither = false;
			opt.inTempStorage = new byte[16 * 1024];
			URL picUrl = new URL(from);
			InputStream is = picUrl.openStream();
			try {
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} finally {
				// Closes the stream even if decoding throws.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			int MAXMEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);
			Log.d("TAG123", "Max memory is 123 Exception" + MAXMEMORY + "KB");
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			int MAXMEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);
			Log.d("TAG123", "Max memory is 123 OutOfMemoryError" + MAXMEMORY
					+ "KB");
		}
		return bitmap;
	}
}
