package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of an entry's details (adv_pos 9).
 */
public class HomePageDetailsSlideShowView extends SlideShowView {

	public HomePageDetailsSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 9);
	}
}
