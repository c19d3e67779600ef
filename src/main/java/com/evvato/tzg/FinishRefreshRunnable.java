/*
 * Delayed task posted by BaseActivity.finishRefreshDelayed that ends the pull-to-refresh animation
 * of its list view.
 */
package com.evvato.tzg;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

//停止刷新
class FinishRefreshRunnable implements Runnable {
	final BaseActivity activity;
	final PullToRefreshListView view;

	FinishRefreshRunnable(BaseActivity activity, PullToRefreshListView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {				
		view.onRefreshComplete();
	}
}
