package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of the 更多 screen (adv_pos 5).
 */
public class MoreSlideShowView extends SlideShowView {

	public MoreSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 5);
	}
}
