package com.evvato.tzg.myaccount;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.utils.AppConstants;

// 进入转让协议
class TransferProtocolClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;

    TransferProtocolClickListener(InvestorActivity investoractivity) {
    	activity = investoractivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, TransferProtocolActivity.class);
        // Requires AppConstants.sAssetInfo to be non-null. It is set only after
        // AccountInfoCallback succeeds, and the URL may be empty.
        intent.putExtra("url", AppConstants.sAssetInfo.getAutoTransferProtocolUrl());
        activity.startActivity(intent);
    }
}
