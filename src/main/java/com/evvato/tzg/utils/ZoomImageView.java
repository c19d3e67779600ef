/*
 * The constructor wires a ScaleGestureDetector and a ZoomTouchListener to one shared matrix.
 * onMeasure fits the image while scale is 1, and the scale listener multiplies scale within its
 * bounds and rescales the matrix around the pinch focus. updateMatrix then moves the image back
 * inside the edges. Fields are package-private so code in this package, such as the touch listener
 * it is given, can read and change them.
 */
package com.evvato.tzg.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先整张放进视图并居中，两指缩放在 1 倍与 setMaxZoom 给出的倍数之间，
 * 放大后可拖动（ZoomTouchListener），图片不会被拖出视图。
 */
public class ZoomImageView extends ImageView {

	ScaleGestureDetector gestureDetector;
	Matrix matrix = new Matrix();
	PointF lastPoint = new PointF();
	PointF downPoint = new PointF();
	/** 0 无，1 拖动，2 缩放 */
	int touchMode = 0;
	/**
	 * Zoom relative to the fitted size: 1 means fitted, and the scale listener keeps it within
	 * 1..maxZoom.
	 */
	float scale = 1f;
	float viewWidth, viewHeight;
	/** 1 倍时图片在视图中的宽高 */
	float imageWidth, imageHeight;
	private float maxZoom = 3f;

	public ZoomImageView(Context context) {
		super(context);
		setClickable(true);
		gestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				touchMode = 2;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// At scale 2.5 with maxZoom 3, a factor of 1.5 would give 3.75, which is capped at
				// 3, so the matrix is scaled by 3/2.5 = 1.2.
				float newScale = Math.max(1f, Math.min(maxZoom, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Scaling around the focus can push the image off its edges, so the translation is
				// corrected right after.
				updateMatrix();
				return true;
			}
		});
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		setOnTouchListener(new ZoomTouchListener(this));
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		Drawable drawable = getDrawable();
		// 放大时保持当前位置；未放大时按新的视图与图片尺寸重新放入
		if (scale != 1f || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// A 1000×500 image in a 500×500 view gets fit 0.5 and becomes 500×250, shifted down by
		// (500-250)/2 = 125 to center it.
		float fit = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
		imageWidth = fit * drawable.getIntrinsicWidth();
		imageHeight = fit * drawable.getIntrinsicHeight();
		matrix.setScale(fit, fit);
		matrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
		setImageMatrix(matrix);
	}

	/** 拖动的位移：图片不比视图大时不能拖动。 */
	float clampDelta(float delta, float viewSize, float contentSize) {
		// Returns the delta unchanged when the content is larger; no limit is applied here, and
		// updateMatrix does the bounding.
		return contentSize <= viewSize ? 0 : delta;
	}

	/** 把图片移回边界内：比视图小的一边居中，比视图大的一边不留空白。 */
	void updateMatrix() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Adds a correction to the current translation rather than setting it, so the scale
		// already in the matrix is kept.
		matrix.postTranslate(fixTranslation(values[Matrix.MTRANS_X], viewWidth, imageWidth * scale),
				fixTranslation(values[Matrix.MTRANS_Y], viewHeight, imageHeight * scale));
	}

	private float fixTranslation(float translation, float viewSize, float contentSize) {
		// With content 1000 and view 500 the allowed range is -500..0, so a translation of 20
		// returns -20. With content 300 the range collapses to 100, the centered position.
		float min = contentSize <= viewSize ? (viewSize - contentSize) / 2 : viewSize - contentSize;
		float max = contentSize <= viewSize ? min : 0;
		return translation < min ? min - translation : translation > max ? max - translation : 0;
	}
}
