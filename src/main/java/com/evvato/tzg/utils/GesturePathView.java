/*
 * Draws the lock grid and builds the pattern from touch events. Down clears, moves add each newly
 * touched node, and up hands the pattern on. onDraw reads the same pattern, wrong flag and touch
 * point to draw the lines, the trailing segment and each node's drawable. clear() resets all of
 * that state and can be called from outside, as GestureLockLayout does.
 */
package com.evvato.tzg.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.evvato.tzg.R;

/**
 * 手势密码连线视图：3×3 个节点，按行编号 "1".."9"，手指经过的节点依次连成图案。
 * 设置模式下把图案交给回调；验证模式下把图案的 sha256Hex 与保存的值比较。
 */
public class GesturePathView extends View {

	public interface GestureCallback {
		void onPatternSet(String pattern);

		void onVerifySuccess();

		void onVerifyFailure();
	}

	private final boolean verifyMode;
	private final String expected;
	private final GestureCallback callback;
	/**
	 * Digits of the touched nodes in order; each node appears at most once, so there are at most 9
	 * characters.
	 */
	private final StringBuilder pattern = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable normalDrawable;
	private final Drawable pressedDrawable;
	private final Drawable wrongDrawable;
	/**
	 * Set after a failed verification, and reset only by clear(), which runs on the next down.
	 * Lines are drawn red and nodes use the wrong drawable while it is set.
	 */
	private boolean wrong = false;
	/**
	 * -1 means no finger is down and hides the trailing segment in onDraw.
	 */
	private float touchX = -1;
	private float touchY = -1;

	public GesturePathView(Context context, boolean verifyMode, String expected, GestureCallback callback) {
		super(context);
		this.verifyMode = verifyMode;
		this.expected = expected;
		this.callback = callback;
		normalDrawable = getResources().getDrawable(R.drawable.gesture_node_normal);
		pressedDrawable = getResources().getDrawable(R.drawable.gesture_node_pressed);
		wrongDrawable = getResources().getDrawable(R.drawable.gesture_node_wrong);
		paint.setStrokeWidth(8);
		paint.setStyle(Paint.Style.STROKE);
	}

	private float centerX(int node) {
		// Column (node-1)%3 puts centers at 1/6, 3/6 and 5/6 of the width; node 5 in a 300 px wide
		// view sits at x = 150. centerY does the same with row (node-1)/3.
		return getWidth() * (2 * ((node - 1) % 3) + 1) / 6f;
	}

	private float centerY(int node) {
		return getHeight() * (2 * ((node - 1) / 3) + 1) / 6f;
	}

	/** 触点所在的节点（1..9），不在任何节点上时为 0。 */
	private int nodeAt(float x, float y) {
		// In a 270 px square the radius is 30 and centers are 90 apart, so hit circles never
		// overlap and at most one node matches.
		float radius = Math.min(getWidth(), getHeight()) / 9f;
		for (int node = 1; node <= 9; node++) {
			if (Math.hypot(x - centerX(node), y - centerY(node)) <= radius) {
				return node;
			}
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break, so the down falls through to the move case and the first touched
			// node is recorded.
			clear();
		case MotionEvent.ACTION_MOVE:
			int node = nodeAt(event.getX(), event.getY());
			// A node counts only when the finger lands inside its circle; a node crossed between
			// two touch samples is not added.
			if (node > 0 && pattern.indexOf(String.valueOf(node)) == -1) {
				pattern.append(node);
			}
			touchX = event.getX();
			touchY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Only touchX is reset; that alone hides the trailing segment, since onDraw checks
			// touchX >= 0.
			touchX = -1;
			// A lift that touched no node calls no callback.
			if (pattern.length() > 0) {
				String drawn = pattern.toString();
				// Set mode passes the raw digits; verify mode compares only their sha256Hex, so a
				// null expected always fails.
				if (!verifyMode) {
					callback.onPatternSet(drawn);
				} else if (CommonUtils.sha256Hex(drawn).equals(expected)) {
					callback.onVerifySuccess();
				} else {
					wrong = true;
					callback.onVerifyFailure();
				}
			}
			invalidate();
			return true;
		}
		// Other actions, such as cancel, go to View and leave the pattern as it is.
		return super.onTouchEvent(event);
	}

	/** 清除图案，节点恢复初始状态。 */
	public void clear() {
		pattern.setLength(0);
		wrong = false;
		touchX = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(wrong ? Color.RED : Color.rgb(46, 139, 239));
		for (int i = 1; i < pattern.length(); i++) {
			// Subtracting '0' turns the stored digit back into its node number.
			int from = pattern.charAt(i - 1) - '0';
			int to = pattern.charAt(i) - '0';
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		if (pattern.length() > 0 && touchX >= 0) {
			int last = pattern.charAt(pattern.length() - 1) - '0';
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		// Uses the same size as the hit radius in nodeAt, so each drawable covers exactly its
		// touch area.
		int half = (int) (Math.min(getWidth(), getHeight()) / 9f);
		for (int node = 1; node <= 9; node++) {
			// Untouched nodes use the normal drawable; touched ones use the wrong drawable after a
			// failed check and the pressed one otherwise.
			Drawable drawable = pattern.indexOf(String.valueOf(node)) == -1 ? normalDrawable : wrong ? wrongDrawable : pressedDrawable;
			drawable.setBounds((int) centerX(node) - half, (int) centerY(node) - half, (int) centerX(node) + half, (int) centerY(node) + half);
			drawable.draw(canvas);
		}
	}
}
