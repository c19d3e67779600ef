/*
 * Handles the reply to a request that sets auto-invest for InvestorActivity, where switchState is
 * the requested state: 1 gives the open icon and 2 the closed one. On failure it sends a 401 to
 * login or shows a timeout tip. On success with code 0 it sets the matching icon and mirrors the
 * state into the cached AssetInfo; any other code toasts the server's msg.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

// 活期宝自动出借开关设置回调
class CurrentBaoSwitchCallback extends RequestCallBack<String> {
    final InvestorActivity activity;
    final int switchState;

    CurrentBaoSwitchCallback(InvestorActivity investoractivity, int state) {
    	activity = investoractivity;
    	switchState = state;
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
    	// llAvailable is enabled again at the start of both outcomes, so the row takes taps once
    	// the request ends, whatever the result.
    	activity.llAvailable.setEnabled(true);
        if (401 == httpexception.getExceptionCode()) {
        	activity.goToLogin();
        } else if (s != null && s.contains("ConnectTimeoutException")) {
        	activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseinfo) {
    	activity.llAvailable.setEnabled(true);
        try {
            JSONObject jsonobject = new JSONObject(((String) responseinfo.result));
            if (jsonobject.has("code")) {
                int code = jsonobject.getInt("code");
                if (code == 0) {
                    // A switchState other than 1 or 2 leaves both the icon and the cache
                    // unchanged, even on success.
                    if (switchState == 1) {
                    	activity.ivCurrentBaoState.setImageDrawable(activity.getResources().getDrawable(R.drawable.open_currentbao));
                        // The cache is updated only when a cached AssetInfo already exists; the
                        // icon changes either way.
                        if (AppConstants.sAssetInfo != null) {
                            AppConstants.sAssetInfo.setCurrentBaoAutoInvestState("1");
                        }
                    } else if (switchState == 2) {
                    	activity.ivCurrentBaoState.setImageDrawable(activity.getResources().getDrawable(R.drawable.close_currentbao));
                        if (AppConstants.sAssetInfo != null) {
                            AppConstants.sAssetInfo.setCurrentBaoAutoInvestState("2");
                        }
                    }
                } else {
                	activity.showToast(jsonobject.getString("msg"));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
