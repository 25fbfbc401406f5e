package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of the 政府 page's top (adv_pos 3).
 */
public class TopSlideShowView extends SlideShowView {

	public TopSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 3);
	}
}
