package com.valnelix.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header (list position 0) and a load-more footer that
 * shows when the list is scrolled to its end while more pages can be loaded.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Receives every onScroll of the list. */
	public interface ScrollViewListener {
		void onScrollChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private LinearLayout header;
	private LinearLayout footer;
	private TextView headerText;
	private int barHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean canLoadMore = true;
	private boolean loadingMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private ScrollViewListener scrollViewListener;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = newBar(context);
		footer = newBar(context);
		headerText = (TextView) header.getChildAt(0);
		((TextView) footer.getChildAt(0)).setText("正在加载...");
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	// A bar is a text of barHeight in a wrapper; a negative top padding on the wrapper hides it.
	private LinearLayout newBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		bar.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		setBarHeight(bar, 0);
		return bar;
	}

	private void setBarHeight(View bar, int height) {
		bar.setPadding(0, Math.max(height, 0) - barHeight, 0, 0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	/** Hides the refresh header; does nothing when no refresh is shown. */
	public void onRefreshComplete() {
		if (state == DONE) {
			return;
		}
		state = DONE;
		setBarHeight(header, 0);
	}

	/** False means the last page is shown: the footer is hidden and no more pages are asked for. */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (!canLoadMore) {
			onLoadMoreComplete();
		}
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		setBarHeight(footer, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && atTop()) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The header follows half the finger's distance.
					int pulled = (int) ((ev.getY() - startY) / 2);
					if (pulled > 0 || state != DONE) {
						state = pulled >= barHeight ? RELEASE : PULL;
						headerText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
						setBarHeight(header, pulled);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					state = REFRESHING;
					headerText.setText("正在刷新...");
					setBarHeight(header, barHeight);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					state = DONE;
					setBarHeight(header, 0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load the next page once the user stops scrolling with the last row in view.
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loadingMore && state != REFRESHING
				&& loadMoreListener != null && getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			setBarHeight(footer, barHeight);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
