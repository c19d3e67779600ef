/*
 * Reports an APK download started by BaseActivity.downloadApk to the user. Start opens the
 * download dialog, progress updates its bar and text, success stores the file and relabels the
 * button Install, and failure relabels it for a retry.
 */
package com.evvato.tzg;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack<File> {

	final BaseActivity activity;
	
	DownloadCallback(BaseActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onStart() {
		try{
			// showDownloadDialog sets downloadProgress and the other views that later callbacks
			// use.
			activity.showDownloadDialog();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoading(long totalFileSize, long downloadedByte, boolean isUploading) {
		// The long product avoids int overflow: 2,500,000 of 10,000,000 bytes gives 250,000,000 /
		// 10,000,000 = 25. An unknown size of 0 gives 0.
		int progress = totalFileSize != 0 ? (int)(downloadedByte * 100 / totalFileSize) : 0;
		
		// Clamps to 0..100, so a negative total size shows 0.
		if(progress > 100){
			progress = 100;
		}
		
		if(progress < 0){
			progress = 0;
		}
		
		try {
			activity.downloadProgress.setProgress(progress);
			activity.downloadStateText.setText(progress + "%");
		}catch(Exception e){
			// If the progress views fail, the dialog switches to the error state and offers a
			// re-download.
			if(activity.downloadStateText != null){
				activity.downloadStateText.setText(activity.getResources().getString(R.string.download_error));
			}
			if(activity.downloadButton != null){
				activity.downloadButton.setText(activity.getResources().getString(R.string.re_download));
				activity.downloadButton.setEnabled(true);
			}
			e.printStackTrace();
		}		
		
	}
	
	@Override
	public void onSuccess(ResponseInfo<File> rsp) {
		try{
			// The file is kept for installApk.
			activity.downloadedFile = rsp.result;
			if(activity.downloadButton != null){
				activity.downloadButton.setEnabled(true);
				activity.downloadButton.setText(activity.getResources().getString(R.string.install));
			}
			if(activity.downloadStateText != null){
				activity.downloadStateText.setText(activity.getResources().getString(R.string.download_finish));
			}
		}catch(Exception e){
			e.printStackTrace();
		}    		
	}

	/**
	 * Nothing to update here: the code that cancels also reopens the update dialog.
	 */
	@Override
	public void onCancelled() {
	}
	
	@Override
	public void onFailure(HttpException chex, String ex) {
		if(activity.downloadStateText != null){
			activity.downloadStateText.setText(activity.getResources().getString(R.string.download_error));
		}
		if(activity.downloadButton != null){
			activity.downloadButton.setText(activity.getResources().getString(R.string.re_download));
			activity.downloadButton.setEnabled(true);
		}
	}
}
