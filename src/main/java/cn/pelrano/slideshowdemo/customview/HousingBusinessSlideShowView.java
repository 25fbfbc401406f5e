package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The advert carousel of the information posts (adv_pos 10).
 */
public class HousingBusinessSlideShowView extends SlideShowView {

	public HousingBusinessSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs, 10);
	}
}
