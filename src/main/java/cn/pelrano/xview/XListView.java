/*
 * Adds a header and a footer view and turns raw touch moves into two pull states. Dragging down
 * while the first row is visible grows the header by a fraction of the finger travel; releasing
 * past 60dp locks it at that height and calls onRefresh. Dragging up at the last row accumulates
 * distance; releasing past 50dp, or tapping the footer, calls onLoadMore. A flag per state blocks
 * a second callback until stopRefresh or stopLoadMore clears it. Every event is still passed to
 * ListView, so normal scrolling keeps working.
 */
package cn.pelrano.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelrano.activity.R;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the top down past
 * the header's height asks the listener to refresh; tapping the footer, or pulling up at the end of
 * the list, asks it to load more. stopRefresh and stopLoadMore end those states.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// A drag moves the header by a part of its length only.
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DP = 50;

	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private int mHeaderReadyHeight, mPullLoadMoreDelta;
	private boolean mEnablePullLoad, mPullRefreshing, mPullLoading, mIsFooterReady;
	/**
	 * -1 means no gesture is in progress; the first move after it counts as zero travel.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel in pixels accumulated while at the list end; reset on every release.
	 */
	private float mFooterPull = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		float density = context.getResources().getDisplayMetrics().density;
		// Both thresholds are converted from dp here; at density 3.0 the header needs 180px and
		// the footer pull 150px.
		mHeaderReadyHeight = (int) (60 * density);
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DP * density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, so it stays below the rows of every later adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Hiding the footer content also blocks its taps, and startLoadMore checks the flag, so
		// pulls do nothing either.
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(GONE);
			mFooterHint.setVisibility(VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down the screen.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (headerHeight > 0 || deltaY > 0)) {
				// A 90px downward move adds 90/1.8 = 50px of header height.
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderReadyHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading) {
				// Upward moves make deltaY negative, so subtracting it grows the pull; the value
				// never drops below 0.
				mFooterPull = Math.max(0, mFooterPull - deltaY);
				mFooterHint.setText(mFooterPull > mPullLoadMoreDelta
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderReadyHeight) {
				mPullRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				setHeaderHeight(mHeaderReadyHeight);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				// Below the threshold the header collapses; while refreshing it keeps its locked
				// height until stopRefresh.
				setHeaderHeight(0);
			}
			if (mFooterPull > mPullLoadMoreDelta) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 so an upward drag cannot give the header a negative height.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterProgress.setVisibility(VISIBLE);
			mFooterHint.setVisibility(GONE);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}
}
