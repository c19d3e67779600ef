/*
 * Runs when the dialog is dismissed and acts only if the activity's isRefresh flag is set. It then
 * resets the income paging to page 1 and puts fresh income lists in place. Only for tabType 2 does
 * it also reload page 1, or finish the refresh when there is no network. The flag is cleared
 * afterwards.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;

import com.evvato.tzg.R;

import java.util.ArrayList;

class RedRecordDismissListener implements DialogInterface.OnDismissListener {

    final RedRecordActivity activity;

    RedRecordDismissListener(RedRecordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Does nothing unless isRefresh is set, and it is cleared at the end on every path.
        if(activity.isRefresh){

            if(activity.tabType == 2){

                activity.incomePageIndex = 1;
                // New lists are assigned instead of clearing the old ones, so the existing adapter
                // still holds the old contents. It is notified once and then dropped.
                activity.incomeGroup = new ArrayList<String>();
                activity.incomeList = new ArrayList<Object>();

                if(activity.incomeAdapter != null){

                    activity.incomeAdapter.notifyDataSetChanged();
                    activity.incomeAdapter = null;
                }

                // Without network, nothing is requested, and the pull-to-refresh on incomeListView
                // is just ended.
                if(activity.isNetworkAvailable(activity)){

                    activity.showLoading(R.string.loading);
                    activity.loadRedList(1);

                }else{

                    activity.finishRefreshDelayed(activity.incomeListView);
                }

            }else{

                activity.incomePageIndex = 1;
                activity.incomeGroup = new ArrayList<String>();
                activity.incomeList = new ArrayList<Object>();

                if(activity.incomeAdapter != null){

                    activity.incomeAdapter.notifyDataSetChanged();
                    activity.incomeAdapter = null;
                }
            }

            activity.isRefresh = false;
        }
    }
}
