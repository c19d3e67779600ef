/*
 * Wraps a GesturePathView that fills this FrameLayout and passes it the mode, expected hash and
 * callback unchanged. setParentView then makes the whole area fill a given container.
 * clearWithDelay posts the view's clear() to this view's message queue, so the reset runs on the
 * UI thread after the delay.
 */
package com.evvato.tzg.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 手势密码区域：容纳一个 GesturePathView，放入页面的容器中。
 */
public class GestureLockLayout extends FrameLayout {

	private final GesturePathView pathView;

	public GestureLockLayout(Context context, boolean verifyMode, String expected, GesturePathView.GestureCallback callback) {
		super(context);
		pathView = new GesturePathView(context, verifyMode, expected, callback);
		addView(pathView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 把手势区域加入父容器，铺满容器。 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 延迟 delayMillis 毫秒后清除已画的图案。 */
	public void clearWithDelay(long delayMillis) {
		// Each call posts its own Runnable, and earlier posts are not removed, so several pending
		// clears can run.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pathView.clear();
			}
		}, delayMillis);
	}
}
