/*
 * Download callback for the splash image: only success has an effect, saving the URL under
 * "splashImageUrl" so that SplashImageCallback skips the same image next time.
 */
package com.evvato.tzg;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.utils.CommonUtils;

import java.io.File;

class SplashImageDownloadCallback extends RequestCallBack<File> {

	final SplashActivity activity;
	final String url;
	
	SplashImageDownloadCallback(SplashActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onLoading(long totalFileSize, long downloadedByte, boolean isUploading) {
		
	}
	
	@Override
	public void onSuccess(ResponseInfo<File> rsp) {  
		// On failure nothing is stored, so the image is requested again later.
		CommonUtils.putString("splashImageUrl", url);			
	}

	@Override
	public void onCancelled() {
		
	}
	
	@Override
	public void onFailure(HttpException chex, String ex) {
		
	}
}
