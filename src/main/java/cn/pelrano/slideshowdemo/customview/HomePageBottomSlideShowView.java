package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of the 商业 page's bottom (adv_pos 2).
 */
public class HomePageBottomSlideShowView extends SlideShowView {

	public HomePageBottomSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 2);
	}
}
