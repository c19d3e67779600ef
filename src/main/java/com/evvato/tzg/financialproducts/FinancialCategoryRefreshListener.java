/*
 * Pull-to-refresh listener for FinancialCategoryActivity's list. Pull down resets items and the
 * adapter, then reloads from the start. Pull up requests the next page only while more items and
 * pages remain and the network is available. Every path that starts no request calls
 * finishRefreshDelayed, so the indicator does not stay open.
 */
package com.evvato.tzg.financialproducts;

import android.widget.ListView;

import com.evvato.tzg.R;

import java.util.ArrayList;

class FinancialCategoryRefreshListener implements
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {

    final FinancialCategoryActivity activity;

    FinancialCategoryRefreshListener(FinancialCategoryActivity activity) {
        this.activity = activity;
    }

    // Pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        if (activity.isNetworkAvailable(activity)) {
            activity.showProgress(R.string.loading);
            activity.items = new ArrayList<>();
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
                // The adapter is notified of the empty list and then discarded. The next
                // successful category response therefore calls bindList instead of
                // notifyDataSetChanged.
                activity.adapter = null;
            }
            // Category 6 reloads through loadFixedBaoProjects. Every other category restarts paging at
            // page 1.
            if (activity.categoryId == 6) {
                activity.loadFixedBaoProjects();
            } else {
                activity.pageIndex = 1;
                activity.loadSubjects(1);
            }
        } else {
            activity.finishRefreshDelayed(activity.productListView);
        }
    }

    // Pull up: load the next page
    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        // Example: with pageCount 25, 10 items, pageIndex 1 and totalCount 3, pageIndex becomes 2
        // and loadSubjects(2) is called.
        if (activity.items != null && activity.items.size() < activity.pageCount) {
            if (activity.pageIndex < activity.totalCount) {
                if (activity.isNetworkAvailable(activity)) {
                    activity.pageIndex++;
                    activity.showProgress(R.string.loading);
                    activity.loadSubjects(2);
                } else {
                    activity.finishRefreshDelayed(activity.productListView);
                }
            } else {
                activity.finishRefreshDelayed(activity.productListView);
            }
        } else {
            activity.finishRefreshDelayed(activity.productListView);
        }
    }
}
