/*
 * Draws one circle per view of the attached ViewFlow and one active circle that slides along the
 * row as the flow scrolls. ViewFlow registers itself through setViewFlow, then calls onScrolled
 * whenever its scroll or loaded window changes. onScrolled stores the absolute scroll offset and
 * the flow's width and restarts the optional fade, and onDraw maps that offset onto the row. The
 * measured width is the circle count times the separation, so it changes with the adapter.
 */
package com.evvato.tzg.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvato.tzg.R;

/**
 * One circle per view of a ViewFlow, with the active circle following the flow's scroll. With a
 * fadeOut time above 0 the indicator fades out that many milliseconds after the last scroll.
 */
public class CircleFlowIndicator extends View {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOutTime;
	private ViewFlow viewFlow;
	private int currentScroll;
	private int flowWidth;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default separation is the larger diameter plus a 4 dp gap; at density 2 with both
		// radii 8 px it is 16 + 8 = 24 px.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * Math.max(radius, activeRadius) + 4 * density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		initPaint(activePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		initPaint(inactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		// Any type value other than STYLE_FILL gives a stroked circle.
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	void setViewFlow(ViewFlow flow) {
		viewFlow = flow;
		// The measured width depends on the flow's view count, so a new flow needs a new measure
		// pass as well as a redraw.
		requestLayout();
		invalidate();
	}

	void onScrolled(int scroll, int width) {
		currentScroll = scroll;
		flowWidth = width;
		if (fadeOutTime > 0) {
			// Cancelling first and resetting alpha to 1 makes every scroll show the indicator
			// fully, then restarts the 500 ms fade after fadeOutTime.
			animate().cancel();
			setAlpha(1f);
			animate().alpha(0f).setStartDelay(fadeOutTime).setDuration(500);
		}
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float left = getPaddingLeft();
		if (centered) {
			// Centering ignores left padding; width 200 with 3 circles 24 apart gives left = (200
			// - 72) / 2 = 64.
			left = (getWidth() - count * circleSeparation) / 2;
		}
		// Both circle sizes share a centre line set by the larger radius, so neither is clipped at
		// the top.
		float centerY = getPaddingTop() + Math.max(radius, activeRadius);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + circleSeparation / 2 + i * circleSeparation, centerY, radius, inactivePaint);
		}
		if (count > 0) {
			// The scroll is scaled from screens to circle spacing: scroll 1.5 × width gives 1.5 ×
			// separation, halfway between the second and third circles. Before the flow has a
			// width, the active circle sits on the first.
			float position = flowWidth > 0 ? currentScroll * circleSeparation / flowWidth : 0;
			canvas.drawCircle(left + circleSeparation / 2 + position, centerY, activeRadius, activePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getCount() * circleSeparation) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * Math.max(radius, activeRadius)) + getPaddingTop() + getPaddingBottom() + 1;
		// resolveSize lets the parent's measure spec cap or override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
