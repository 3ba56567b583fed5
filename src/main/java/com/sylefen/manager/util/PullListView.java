/*
 * A ListView whose touch handling moves a hidden header down as the user drags from the top and
 * refreshes when it is let go fully shown, and whose scroll listener asks for more rows when a
 * shown footer scrolls into view. The state field drives the header's text and padding through
 * setState. Callers end each round with onRefreshComplete or onGetMoreComplete, since no pull or
 * further get-more starts until then.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;

/**
 * A list with a pull-to-refresh header and a "more" footer. Pulling the top down past the header's
 * height and letting go refreshes; the shown footer coming into view gets more. Item positions
 * count the header, so item i is at position i + 1.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnGetMoreListener {
		void onGetMore();
	}

	/**
	 * DONE hides the header, PULL and RELEASE show it partly or fully during a drag, REFRESHING
	 * pins it open and ignores pulls.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// Finger travel per pixel of header shown
	private static final int RATIO = 2;

	private View header;
	private TextView headerText;
	/**
	 * Measured once, unconstrained; DONE hides the header with a top padding of minus this height.
	 */
	private int headerHeight;
	private TextView footerText;
	private ListAdapter adapter;
	private OnRefreshListener refreshListener;
	private OnGetMoreListener getMoreListener;
	private boolean refreshEnabled = true;
	private boolean footerShown = false;
	private boolean gettingMore = false;
	private int state = DONE;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float startY = -1;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_list_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_header_text);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.pull_list_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.pull_footer_text);
		addFooterView(footer, null, false);
		setState(DONE);
		hideFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetMoreListener(OnGetMoreListener listener) {
		getMoreListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	/** Shows the refreshing header and refreshes, as a pull would. */
	public void startRefresh() {
		if (refreshListener != null) {
			setState(REFRESHING);
			// Scrolls back to the top so the refreshing header is in view.
			setSelection(0);
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	/** There is more to get. */
	public void showFooter() {
		footerShown = true;
		footerText.setVisibility(View.VISIBLE);
	}

	/** Nothing more to get. */
	public void hideFooter() {
		footerShown = false;
		footerText.setVisibility(View.GONE);
	}

	public void onGetMoreComplete() {
		gettingMore = false;
		footerText.setText("更多");
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	/** The adapter that was set, not the wrapper that holds the header and footer. */
	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled && refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is tracked only when the header row is the first visible one.
				startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that reaches the top mid-gesture starts being tracked from there.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = event.getY();
				}
				if (startY >= 0) {
					// Example: header height 60 and a 90 px drag give shown 45, PULL and padding
					// -15; a 130 px drag gives 65, RELEASE and padding clamped to 0.
					int shown = (int) (event.getY() - startY) / RATIO;
					if (shown > 0) {
						setState(shown >= headerHeight ? RELEASE : PULL);
						header.setPadding(0, Math.min(shown, headerHeight) - headerHeight, 0, 0);
					} else {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Lifting or cancelling refreshes only from RELEASE; otherwise the header snaps
				// back.
				if (state == RELEASE) {
					startRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		// The event always reaches ListView, so normal scrolling goes on during a pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes header and footer, so this fires when the last row is in view;
		// gettingMore blocks repeats until onGetMoreComplete.
		if (footerShown && !gettingMore && getMoreListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			gettingMore = true;
			footerText.setText("正在加载...");
			getMoreListener.onGetMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case DONE:
			header.setPadding(0, -headerHeight, 0, 0);
			headerText.setText("下拉刷新");
			break;
		// PULL and RELEASE change only the text; their padding is set while dragging.
		case PULL:
			headerText.setText("下拉刷新");
			break;
		case RELEASE:
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			headerText.setText("正在刷新...");
			break;
		}
	}
}
