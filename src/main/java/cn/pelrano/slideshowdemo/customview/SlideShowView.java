/*
 * Inflates a ViewPager layout, then fetches the advert list on a background thread. For each
 * advert the thread reads the link and downloads the picture, then posts both lists to the main
 * thread. There showAdverts builds one ImageView and one dot per advert and starts a Handler loop
 * that advances the pager every four seconds. The position code passed by the constructor is the
 * only thing that differs between carousels. startPlay and stopPlay restart or cancel the loop;
 * destoryBitmaps stops it, clears the views and recycles the downloaded bitmaps.
 */
package cn.pelrano.slideshowdemo.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelrano.activity.R;
import cn.pelrano.application.GetAreasApplication;
import cn.pelrano.common.CommanHttpPostOrGet;
import cn.pelrano.common.CommomJson;
import cn.pelrano.util.ChangeBitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * An advert carousel. It loads the adverts of its position for the current area the way the
 * splash loads its own, shows one page and one dot per advert, and moves on by itself once loaded.
 * A tap on an advert with a link opens it. This class shows position 1; each subclass shows its
 * own.
 */
public class SlideShowView extends FrameLayout {

	private static final long PLAY_INTERVAL_MS = 4000;

	private final String advPos;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private final List<String> linkList = new ArrayList<String>();
	private final List<ImageView> imageViewList = new ArrayList<ImageView>();
	private final List<View> dotViewList = new ArrayList<View>();
	private ViewPager viewPager;
	/**
	 * Index of the selected page; the page listener keeps it in step, so the next tick moves on
	 * from here and the old dot can be blurred.
	 */
	private int currentItem = 0;

	private final Runnable playTask = new Runnable() {
		@Override
		public void run() {
			if (!imageViewList.isEmpty()) {
				// Wraps to the first page: with 3 adverts, from page 2 the next is (2+1)%3 = 0.
				viewPager.setCurrentItem((currentItem + 1) % imageViewList.size());
			}
			// Reposts itself even when no adverts are loaded, so the loop runs until stopPlay
			// removes it.
			handler.postDelayed(this, PLAY_INTERVAL_MS);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

	/**
	 * advPos is kept as text because it is only used to build the query string.
	 */
	protected SlideShowView(Context context, AttributeSet attrs, int advPos) {
		super(context, attrs);
		this.advPos = String.valueOf(advPos);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		loadAdverts();
	}

	private void loadAdverts() {
		final String prefix = getResources().getString(R.string.prefix);
		// Both values are read on the main thread before the worker starts; the thread uses only
		// these captured copies.
		final String areasId = ((GetAreasApplication) getContext().getApplicationContext()).areasId;
		new Thread() {
			@Override
			public void run() {
				String result = CommanHttpPostOrGet.doGet(prefix + "api/adv/get_advs?adv_pos=" + advPos
						+ "&area_id=" + areasId);
				// Built as local lists and handed over in one post, so the shared fields are
				// touched only on the main thread.
				final List<String> links = new ArrayList<String>();
				final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (JSONObject advert : CommomJson.jsonToList(result, "advs")) {
					Map<String, String> map = CommomJson.jsonToMap(advert.toString());
					// An advert without a link gets an empty string, which the tap handler treats
					// as not clickable; this keeps links and bitmaps index-aligned.
					links.add(map.containsKey("link") ? map.get("link") : "");
					String picture = map.get("pic_pos");
					// A missing or empty picture path adds null, so the bitmap list still holds
					// one slot per advert.
					bitmaps.add(picture == null || "".equals(picture) ? null : ChangeBitmapUtil.getBitmap(prefix + picture));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						showAdverts(links, bitmaps);
					}
				});
			}
		}.start();
	}

	private void showAdverts(List<String> links, List<Bitmap> bitmaps) {
		linkList.addAll(links);
		bitmapList.addAll(bitmaps);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		// Dot side of 8dp in pixels; at density 2.0 that is 16px, with 8px margins on each side.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < linkList.size(); i++) {
			final String link = linkList.get(i);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmapList.get(i));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"".equals(link)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						getContext().startActivity(intent);
					}
				}
			});
			imageViewList.add(imageView);
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			// Only the first dot starts focused, matching the pager's initial page 0.
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
			dotLayout.addView(dot, params);
			dotViewList.add(dot);
		}
		viewPager.setAdapter(new SlidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dotViewList.get(currentItem).setBackgroundResource(R.drawable.dot_blur);
				dotViewList.get(position).setBackgroundResource(R.drawable.dot_focus);
				currentItem = position;
			}
		});
		startPlay();
	}

	public void startPlay() {
		// Removing first keeps a single pending tick however many times startPlay is called.
		handler.removeCallbacks(playTask);
		handler.postDelayed(playTask, PLAY_INTERVAL_MS);
	}

	public void stopPlay() {
		handler.removeCallbacks(playTask);
	}

	public void destoryBitmaps() {
		stopPlay();
		for (ImageView imageView : imageViewList) {
			imageView.setImageBitmap(null);
		}
		for (Bitmap bitmap : bitmapList) {
			// Skips the null slots of adverts without pictures and bitmaps already recycled by an
			// earlier call.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	private class SlidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the ImageView itself, which is why instantiateItem returns the view it
			// added.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewList.get(position));
			return imageViewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
