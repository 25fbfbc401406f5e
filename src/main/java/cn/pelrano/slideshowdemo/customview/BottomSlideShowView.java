package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of the 政府 page's bottom (adv_pos 4).
 */
public class BottomSlideShowView extends SlideShowView {

	public BottomSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 4);
	}
}
