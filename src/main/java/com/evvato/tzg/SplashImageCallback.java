/*
 * Handles the splash-image query reply. A new, non-empty URL is passed to
 * SplashActivity.downloadSplashImage, and an empty URL removes the stored URL and the cached image
 * file.
 */
package com.evvato.tzg;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.utils.CommonUtils;

import java.io.File;

import org.json.JSONObject;

class SplashImageCallback extends RequestCallBack<String> {
	final SplashActivity activity;
	
	SplashImageCallback(SplashActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException chex, String ex) {
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> rsp) {
		try{
			JSONObject rspObj = new JSONObject(rsp.result);
			if(rspObj.has("code")){
				int errCode = rspObj.getInt("code");								
				JSONObject dataObj = null;
				
				// Non-zero codes and request failures leave the current splash image unchanged.
				if(errCode == 0){
					dataObj = rspObj.getJSONObject("data");
					String imageUrl = dataObj.optString("url");
					
					if(imageUrl != null && imageUrl.length() > 0){
						String currentSplashImageUrl = CommonUtils.getString2("splashImageUrl", null);
						// Downloads only when the URL differs from the stored one; the stored URL
						// changes only after a download succeeds, so a failed download is tried
						// again next time.
						if(currentSplashImageUrl == null || !currentSplashImageUrl.equals(imageUrl)){
							activity.downloadSplashImage(imageUrl);
						}
					}else{
						CommonUtils.putString("splashImageUrl", null);
						
						// The cached image is "tzg.png" in the "tzg" external directory.
						File splashFile = new File(CommonUtils.getExternalDirectory("tzg") + "/tzg.png");
						if(splashFile != null && splashFile.exists()){
							try {
								splashFile.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}						        		
	}
}
