package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of an industry's categories (adv_pos 7).
 */
public class CafeteriaSlideShowView extends SlideShowView {

	public CafeteriaSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 7);
	}
}
