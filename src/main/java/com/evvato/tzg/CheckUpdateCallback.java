/*
 * Handles the reply to BaseActivity.checkUpdate. It parses the version data into AppUpdateInfo,
 * stores the parsed info in AppConstants.sUpdateInfo along with some preference keys, and opens
 * the update dialog when the server marks an update as available.
 */
package com.evvato.tzg;

import android.annotation.SuppressLint;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.models.AppUpdateInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class CheckUpdateCallback extends RequestCallBack<String> {
	
	final BaseActivity activity;
	
	CheckUpdateCallback(BaseActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onFailure(HttpException chex, String ex) {
		// Only connect timeouts show a toast; other failures stay silent.
		if (ex != null && ex.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onSuccess(ResponseInfo<String> rsp) {
		try{    		
			JSONObject rspObj = new JSONObject(rsp.result);							
            // A reply without "code" is ignored, and a non-zero code shows the server's "msg".
            if (rspObj.has("code")) {
            	int errCode = rspObj.getInt("code");
    			if (errCode == 0) {
    				AppUpdateInfo update = new AppUpdateInfo();
    				JSONObject appDataJson = rspObj.getJSONObject("data");
    				update.setUpdateable(appDataJson.getBoolean("updateable"));
    				
    				if(appDataJson.has("appversion")){
    					Object obj = appDataJson.get("appversion");
    					// "appversion" may be JSON null; its string form is checked so that
    					// getJSONObject is not called on it.
    					if(!obj.toString().equals("null")){
    						JSONObject versionJson = appDataJson.getJSONObject("appversion");
    						
    						if(versionJson.has("ilevelType")){	
    							update.setLevelType(versionJson.getInt("ilevelType"));
    							// The level type is saved as text under "forceUpdateFlag", and the
    							// package URL under "updateUrl" for downloadUpdate's fallback.
    							CommonUtils.putString("forceUpdateFlag", String.valueOf(update.getLevelType()));
    						}
    						
    						if(versionJson.has("vcPackageUrl")){
    							update.setPackageUrl(versionJson.getString("vcPackageUrl"));
    							CommonUtils.putString("updateUrl", update.getPackageUrl());
    						}
    	
    						// "vcVersion" is required: if it is missing, getString throws,
    						// sUpdateInfo stays unchanged and no dialog appears.
    						update.setVersion(versionJson.getString("vcVersion"));
    						CommonUtils.putString("latestVersion", update.getVersion());
							if(versionJson.has("vcVersionDesc")) {
								update.setVersionDesc(versionJson.getString("vcVersionDesc"));
							}
    					}
    				}

    				// The info is stored even when no update is offered; showUpdateDialog and
    				// downloadUpdate read it from here.
    				AppConstants.sUpdateInfo = update;			
    				if(update.isUpdateable()){
    					activity.showUpdateDialog();
    				}		
    			}else{
    				activity.showToast(rspObj.getString("msg"));
    			}
            }						
		}catch(Exception e){
			e.printStackTrace();
		}						        		
		
	}
}
