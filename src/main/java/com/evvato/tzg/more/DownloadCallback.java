/*
 * Receives progress and result events for the update-package download and shows them in the
 * activity's second download dialog: the progress bar, the status text and the download button,
 * whose label switches to install or re-download. The downloaded file is handed over through
 * activity.apkFile. If the dialog can't be updated during progress, it is put into the same error
 * state as a failed download.
 */
package com.evvato.tzg.more;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import java.io.File;

class DownloadCallback extends RequestCallBack<File> {
    final MoreActivity activity;

    DownloadCallback(MoreActivity activity) {
        super();
        this.activity=activity;
    }

    @Override
    public void onStart(){
        try {
            activity.showDownloadDialog2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(long total,long current,boolean isUploading){
        // The percentage uses long arithmetic before dividing, so large byte counts don't
        // overflow. For example, 512 of 2048 bytes gives 51200/2048 = 25, and an unknown total of
        // 0 yields 0.
        int downloadProgress;
        if (total!=0){
            downloadProgress=(int) (current*100/total);
        }else{
            downloadProgress=0;
        }
        // Clamped to 0..100 in case current exceeds total or either value is negative.
        if (downloadProgress>100){
            downloadProgress=100;
        }
        if (downloadProgress<0){
            downloadProgress=0;
        }
        try {
            activity.downloadProgress2.setProgress(downloadProgress);
            activity.downloadStateText2.setText(downloadProgress+"%");
        } catch (Exception e) {
            // If the dialog views can't be updated, fall back to the error text and an enabled
            // re-download button, as onFailure does.
            if (activity.downloadStateText2!=null){
                activity.downloadStateText2.setText(activity.getResources().getString(R.string.download_error));
            }
            if (activity.downloadButton2!=null){
                activity.downloadButton2.setText(activity.getResources().getString(R.string.re_download));
                activity.downloadButton2.setEnabled(true);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<File> res){
        try {
            // Keeps the downloaded file on the activity for the later install step. The button is
            // then re-enabled with the install label.
            activity.apkFile=res.result;
            if (activity.downloadButton2!=null){
                activity.downloadButton2.setEnabled(true);
                activity.downloadButton2.setText(activity.getResources().getString(R.string.install));
            }
            if (activity.downloadStateText2!=null){
                activity.downloadStateText2.setText(activity.getResources().getString(R.string.download_finish));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException e,String msg){
        if (activity.downloadStateText2!=null){
            activity.downloadStateText2.setText(activity.getResources().getString(R.string.download_error));
        }
        if (activity.downloadButton2!=null){
            activity.downloadButton2.setText(activity.getResources().getString(R.string.re_download));
            activity.downloadButton2.setEnabled(true);
        }
    }

    @Override
    public void onCancelled() {}
}
