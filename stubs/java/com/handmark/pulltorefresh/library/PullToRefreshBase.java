// Stand-in for Android-PullToRefresh's PullToRefreshBase: a frame around one refreshable view that
// turns a drag down at its start or up at its end into a refresh request for its listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A drag must cover this many dp between finger down and up to count as a pull. */
	private static final int PULL_THRESHOLD_DP = 60;

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean showViewWhileRefreshing = true;
	private boolean refreshing;
	private float downY;
	private boolean readyForStart;
	private boolean readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its very first row, so a drag down pulls instead of scrolling. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its very last row, so a drag up pulls instead of scrolling. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the indicator at the start (true) or the end (false) of the content. */
	protected abstract void showRefreshingIndicator(boolean atStart, boolean visible);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void setShowViewWhileRefreshing(boolean show) {
		this.showViewWhileRefreshing = show;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		showRefreshingIndicator(true, false);
		showRefreshingIndicator(false, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			readyForStart = !refreshing && mode != Mode.DISABLED && isReadyForPullStart();
			readyForEnd = !refreshing && mode == Mode.BOTH && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float distance = ev.getY() - downY;
			float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
			boolean fromStart = readyForStart && distance >= threshold;
			boolean fromEnd = readyForEnd && -distance >= threshold;
			readyForStart = readyForEnd = false;
			if (fromStart || fromEnd) {
				// The content gets a cancel, so the pull never ends as a click on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				startRefresh(fromStart);
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		if (showViewWhileRefreshing) {
			showRefreshingIndicator(fromStart, true);
		}
		if (listener != null) {
			if (fromStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}
}
