package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of the entry lists (adv_pos 8).
 */
public class RecommendSlideShowView extends SlideShowView {

	public RecommendSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 8);
	}
}
