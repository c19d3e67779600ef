/*
 * Shows adapter views side by side, each as wide as the flow, and keeps as children only those
 * within sideBuffer positions of currentIndex. Children are laid out relative to firstIndex, the
 * leftmost loaded position, so scrollX is relative too and firstIndex × width is added before the
 * indicator sees it. A drag scrolls the loaded window. Release starts a Scroller toward a target
 * kept in nextIndex, and computeScroll commits that target once the scroller ends, rebuilding the
 * window with fillBuffer. Auto flow is a self-reposting runnable that advances one view per
 * timeSpan.
 */
package com.evvato.tzg.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.evvato.tzg.R;

/**
 * Horizontal flow of adapter views, one screen wide each. Only the views within sidebuffer of the
 * current one are kept as children. A swipe moves to the neighbour, and auto flow moves on every
 * time span, from the last view back to the first.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Velocity is computed per 1000 ms, so this is pixels per second; a faster fling pages one
	 * view whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 1000;

	private Adapter adapter;
	/**
	 * Keys are adapter positions, not child indexes.
	 */
	private SparseArray<View> loadedViews = new SparseArray<View>();
	private int sideBuffer = 2;
	private int currentIndex;
	/**
	 * Adapter position of the leftmost loaded child; onLayout, snapToScreen and the indicator
	 * offset all subtract or add it.
	 */
	private int firstIndex;
	/**
	 * -1 means no snap is pending for computeScroll to commit.
	 */
	private int nextIndex = -1;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private boolean dragging;
	private int touchSlop;
	private int maximumVelocity;
	private CircleFlowIndicator indicator;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private final Runnable autoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// When this check fails the runnable does not repost, so the chain stops until
			// startAutoFlow posts it again.
			if (autoFlow && getViewsCount() > 1) {
				if (currentIndex + 1 < getViewsCount()) {
					snapToScreen(currentIndex + 1);
				} else {
					// Wrapping to the first view jumps there without animation.
					setSelection(0);
				}
				postDelayed(this, timeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlow() {
		autoFlow = true;
		// Removing first keeps a single pending post even when startAutoFlow is called repeatedly.
		removeCallbacks(autoFlowRunnable);
		postDelayed(autoFlowRunnable, timeSpan);
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// A fresh map keeps fillBuffer from reusing views made by the previous adapter.
		loadedViews = new SparseArray<View>();
		currentIndex = 0;
		nextIndex = -1;
		// Stops a running snap so its target cannot be committed against the new adapter.
		scroller.forceFinished(true);
		fillBuffer();
	}

	@Override
	public View getSelectedView() {
		return loadedViews.get(currentIndex);
	}

	@Override
	public void setSelection(int position) {
		// Out-of-range positions are ignored; with no adapter the count is 0, so every position
		// is.
		if (position < 0 || position >= getViewsCount()) {
			return;
		}
		scroller.forceFinished(true);
		nextIndex = -1;
		currentIndex = position;
		fillBuffer();
	}

	// Keeps the views from currentIndex - sideBuffer to currentIndex + sideBuffer as children.
	private void fillBuffer() {
		// Views still inside the new window are reused from the old map; all others are dropped
		// along with the old children.
		SparseArray<View> oldViews = loadedViews;
		loadedViews = new SparseArray<View>();
		removeAllViewsInLayout();
		int count = getViewsCount();
		firstIndex = Math.max(0, currentIndex - sideBuffer);
		// With 10 views, currentIndex 1 and sideBuffer 2, positions 0 to 3 load. With 0 views last
		// is -1, the loop never runs and the adapter is never touched.
		int last = Math.min(count - 1, currentIndex + sideBuffer);
		for (int position = firstIndex; position <= last; position++) {
			View child = oldViews.get(position);
			if (child == null) {
				// No view is recycled into the adapter, so each newly entered position gets a view
				// built from scratch.
				child = adapter.getView(position, null, this);
			}
			if (child == null) {
				continue;
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			loadedViews.put(position, child);
			// Adding in layout skips a layout request per child; one request follows the loop.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
		if (indicator != null) {
			// Reports the absolute offset of the new current view, so the indicator is right even
			// if scrollX does not change.
			indicator.onScrolled(currentIndex * getWidth(), getWidth());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// An exact height passes through unchanged; otherwise children get at most the parent's
		// height, or no limit when the parent gives none.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < loadedViews.size(); i++) {
			View child = loadedViews.valueAt(i);
			// With firstIndex 3, position 5 and width 400, the child starts at x = 800.
			int childLeft = (loadedViews.keyAt(i) - firstIndex) * width;
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
		}
		// Only re-anchors when no snap is running, so a layout during the animation does not make
		// the page jump.
		if (scroller.isFinished()) {
			scrollTo((currentIndex - firstIndex) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch during a running snap starts dragging at once, so the flow takes the gesture
			// from its children.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once horizontal travel passes the touch slop, the flow intercepts and the children
			// get no further events of this gesture.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getViewsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			// Dragging is clamped to the loaded children, so one drag cannot go past the buffered
			// window.
			int maxScroll = (loadedViews.size() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which reveals the previous view.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(currentIndex - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(currentIndex + 1);
			} else {
				int width = Math.max(1, getWidth());
				// Rounds to the nearest page; width 400, scrollX 650 and firstIndex 3 give 3 + 850
				// / 400 = 5. A width of at least 1 avoids dividing by zero before layout.
				snapToScreen(firstIndex + (getScrollX() + width / 2) / width);
			}
			// The tracker is released after each gesture; the next event obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int position) {
		// Flinging right on the first view asks for -1, which is clamped to 0.
		position = Math.max(0, Math.min(getViewsCount() - 1, position));
		nextIndex = position;
		int deltaX = (position - firstIndex) * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, so 400 px takes 800 ms; a zero distance ends at once and
		// is committed on the next computeScroll.
		scroller.startScroll(getScrollX(), 0, deltaX, 0, Math.abs(deltaX) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextIndex != -1) {
			currentIndex = nextIndex;
			nextIndex = -1;
			fillBuffer();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Converts the window-relative scroll into an absolute offset across all views.
			indicator.onScrolled(h + firstIndex * getWidth(), getWidth());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops any pending auto-flow post, so the runnable does not fire after detach.
		removeCallbacks(autoFlowRunnable);
		super.onDetachedFromWindow();
	}
}
