/*
 * Parses the version-check response and shows either the update dialog or a toast. A code of 0
 * fills an AppUpdateInfo from data, saves the force flag, package URL and latest version through
 * CommonUtils, and publishes the result as AppConstants.sUpdateInfo. Any other code shows the
 * server's msg. A response without a code, or one that fails to parse, changes nothing beyond
 * closing the loading dialog.
 */
package com.evvato.tzg.more;

import android.annotation.SuppressLint;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.AppUpdateInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

// 获取版本信息
class VersionCheckCallback extends RequestCallBack<String> {
    final MoreActivity activity;

    VersionCheckCallback(MoreActivity activity) {
        super();
        this.activity=activity;
    }

    @Override
    public void onFailure(HttpException e,String msg){
        // A network failure only closes the loading dialog; no message is shown.
        activity.dismissLoading();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onSuccess(ResponseInfo<String> res){
        // Closed first so the loading dialog goes away whatever the response holds.
        activity.dismissLoading();
        try {
            JSONObject object=new JSONObject(res.result);
            if (object.has("code")){
                int code=object.getInt("code");
                if (code==0){
                    AppUpdateInfo appUpdateInfo=new AppUpdateInfo();
                    JSONObject dataObject=object.getJSONObject("data");
                    appUpdateInfo.setUpdateable(dataObject.getBoolean("updateable"));
                    // appversion may be present as JSON null, whose string form is "null". In that
                    // case only updateable is set and the other fields stay unset.
                    if (dataObject.has("appversion")&&!(dataObject.get("appversion").toString().equals("null"))) {
                        JSONObject appversionObject=dataObject.getJSONObject("appversion");
                        appUpdateInfo.setLevelType(appversionObject.getInt("ilevelType"));
                        // isForceUpdate is read only after setLevelType has run, so the stored
                        // flag reflects ilevelType.
                        CommonUtils.putString("forceUpdateFlag", String.valueOf(appUpdateInfo.isForceUpdate()));
                        appUpdateInfo.setPackageUrl(appversionObject.getString("vcPackageUrl"));
                        CommonUtils.putString("updateUrl", appUpdateInfo.getPackageUrl());
                        appUpdateInfo.setVersion(appversionObject.getString("vcVersion"));
                        CommonUtils.putString("latestVersion", appUpdateInfo.getVersion());
                        if (appversionObject.has("vcVersionDesc")) {
                            appUpdateInfo.setVersionDesc(appversionObject.getString("vcVersionDesc"));
                        }
                    }
                    AppConstants.sUpdateInfo=appUpdateInfo;
                    if (appUpdateInfo.isUpdateable()) {
                        activity.showUpdateDialog2();
                    }else{
                        activity.showToast(activity.getResources().getString(R.string.already_latest_version));
                    }
                }else{
                    activity.showToast(object.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
