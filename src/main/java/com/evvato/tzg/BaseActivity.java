/*
 * Base activity for every screen in the app: it fixes portrait orientation, registers the activity
 * with TzgApplication, reports pause and resume to analytics and push, and puts the
 * gesture-password screen in front when an activity comes back to the foreground. onStart sends an
 * update check whose CheckUpdateCallback may call showUpdateDialog. Download clicks lead from
 * downloadUpdate to downloadApk, and DownloadCallback opens showDownloadDialog and moves the
 * install button through its states. The static currentDialog holds the single update or download
 * dialog that all activities share, and the listener classes read and relabel the package-private
 * download fields.
 */
package com.evvato.tzg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvato.tzg.accountsetting.VerifyGesturePasswordActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Views of the download dialog, set again each time showDownloadDialog inflates it;
	 * showUpdateDialog also points downloadButton at the update dialog's button.
	 */
	ProgressBar downloadProgress;
	TextView downloadStateText;
	Button downloadButton;		
	public LoadingDialog helper;
	/**
	 * Handle returned by downloadApk; DownloadButtonListener and DownloadDialogDismissListener
	 * cancel it.
	 */
	HttpHandler<File> downloadTask;
	/**
	 * Set by DownloadCallback.onSuccess and read by installApk.
	 */
	File downloadedFile;
	/**
	 * Shared by all activities: onRestart asks for the gesture only while this is 1, and onStop
	 * sets it back to 1 on every stop.
	 */
	public static int gestureCheckState = 1; //1:开始检测
	/**
	 * Static, so one update or download dialog exists across all activities; each show method
	 * dismisses the previous one before replacing it.
	 */
	public static AlertDialog currentDialog;
	public ProgressDialog progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is added, or the framework
		// throws, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TzgApplication.getInstance().registerActivity(this);
		// The first activity created opens the private "tzg" preferences into the shared static,
		// and later activities reuse that instance.
		if (AppConstants.sPreferences == null) {
			AppConstants.sPreferences = this.getSharedPreferences("tzg", Activity.MODE_PRIVATE);
		}
	}
	
	@Override
	@SuppressLint("InflateParams")
	protected void onStart() {
		super.onStart();
		String classFullName = this.getClass().getName();
		// The update check is skipped on the splash, gesture and More screens, and after
		// IgnoreUpdateListener sets sUpdateIgnored. The network test is evaluated last, so its
		// offline toast appears only on the other screens.
		if (classFullName.contains("SplashActivity") == false && 
				classFullName.contains("VerifyGesturePasswordActivity") == false &&
				classFullName.contains("SetupGesturePasswordActivity") == false &&
				classFullName.contains("MoreActivity") == false && this.isNetworkAvailable(this)) {
			
			if (!AppConstants.sUpdateIgnored) {
				checkUpdate();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The gesture lock applies only when a non-empty gesturePassword is saved and
		// isClosedGesture is not true.
		if (!CommonUtils.getString2("gesturePassword", "").equals("") && !CommonUtils.getBoolean("isClosedGesture", false)) {
			if (gestureCheckState == 1) {
				String classFullName = this.getClass().getName();
				if (classFullName.contains("SplashActivity") == false && 
						classFullName.contains("VerifyGesturePasswordActivity") == false &&
						classFullName.contains("SetupGesturePasswordActivity") == false &&
						classFullName.contains("EventActivity") == false) {
					
					Intent intent = new Intent(this, VerifyGesturePasswordActivity.class);
					// Records which activity asked for verification before the gesture screen
					// starts.
					AppConstants.sCurrentActivity = this;
					startActivity(intent);
				}					
			}
		}
	}
	
	@Override
	protected void onStop() {
		gestureCheckState = 1;
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics and push calls are paired: onResume here, onPause in onPause.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	public void showToast(String message) {	
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	@SuppressLint("InflateParams")
	public void showCustomToast(String message) {
		try{
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout, null);
			TextView textView = (TextView) layout.findViewById(R.id.tvNetTip);
			textView.setText(message);
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 显示弹出消息对话框
	 */
	public void showMessageRes(int messageId) {		
		// Ids below 1 are ignored, and no dialog is built for an activity that is finishing.
		if (messageId >= 1 && isFinishing() == false) {
			showAlert(getString(messageId));
		}
	}
	
	/**
	 * 显示弹出消息对话框
	 */
	public void showAlert(String message) {	
		if (isFinishing() == false) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);		
			alert.setTitle(R.string.app_name);
			alert.setCancelable(false);
			alert.setPositiveButton(R.string.ok, null);
			alert.setMessage(message);
			alert.show();
		}		
	}
	
	/**
	 * Returns true only when an active network reports itself available; otherwise it shows the
	 * offline toast as a side effect and returns false. A null context or an exception gives false
	 * with no toast.
	 */
	public boolean isNetworkAvailable(Context context) {		
		boolean result = false;
		if(context != null){		
		    try {
		    	ConnectivityManager connectivityManager = (ConnectivityManager)
		        			context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		                
		        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
		        	result = true;
		        }else{
		        	showCustomToast(getResources().getString(R.string.net_interrupt_tip));
		            result = false;
		        }
		        
		    } catch (Exception e) {}
		}
		
	    return result;
	}
	
	public void showExitDialog(Context context){
		try{			
			// Any progress dialog is closed first, so it does not stay above the exit prompt.
			if(progressDialog != null){
				try {
					progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		
			// OK goes to ExitAppListener with the given context; Cancel only dismisses.
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.exit_dialog_content)
			.setPositiveButton(R.string.ok,  new ExitAppListener(this, context))
			.setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create().show();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void goToLogin(){
		try{
			// Type 0 keeps the gesture password, so the lock still applies after the user logs in
			// again.
			clearUserData(0);
	        Intent loginIntent = new Intent(this, LoginActivity.class);
	        startActivity(loginIntent);
	        finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void clearUserData(int type){
		
		// Drops the static session objects; the bound-card list is cleared in place rather than
		// set to null.
		if(AppConstants.sCurrentAccount != null){
			AppConstants.sCurrentAccount = null;
		}
		if(AppConstants.sAssetInfo != null){
			AppConstants.sAssetInfo = null;
		}
		if(AppConstants.sRequestHelper != null){
			AppConstants.sRequestHelper = null;
		}
		if(AppConstants.sBoundCards != null){
			AppConstants.sBoundCards.clear();
		}	
		
		CommonUtils.putString("token", null);
		CommonUtils.putString("loginToken", null);			
		CommonUtils.removePreference("userName");
		CommonUtils.removePreference("password");
		CommonUtils.removePreference("uid");
		//type大于0时同时清除手势密码
		if(type > 0){		
			CommonUtils.putString("gesturePassword", null);
			// Also resets isSkipGesture, so the gesture setup is no longer marked as skipped.
			CommonUtils.putBoolean("isSkipGesture", false);
		}
			
	}
	
	//设置刷新延时
	public void finishRefreshDelayed(final PullToRefreshListView refreshView){
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a looper thread; the refresh view is closed 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new FinishRefreshRunnable(this, refreshView), 500);
	}
	
	//检查APP更新
	public void checkUpdate(){
		HttpUtils http = new HttpUtils();
		
		// The cookie store is created once and kept in AppConstants, so this request carries the
		// same cookies as other requests that use it.
		if(AppConstants.sCookieStore == null){
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		
		JSONObject request = new JSONObject();
		try{
			// The body carries the installed version code and type 1; CheckUpdateCallback handles
			// the reply.
			request.put("version", CommonUtils.getVersionCode(this)); 
			request.put("type", 1);
			RequestParams params = CommonUtils.buildRequestParams(request, this);
			http.send(HttpRequest.HttpMethod.POST, "https://rest.service.example/about/update/checkUpdate", params, new CheckUpdateCallback(this));
					
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@SuppressLint("InflateParams")
	void showUpdateDialog(){
		try{
			// Dismisses the previously shared dialog before replacing it; a failure there is only
			// logged.
			if(currentDialog != null && 
					this != null && isFinishing() == false){			
				
				currentDialog.dismiss();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		currentDialog = new AlertDialog.Builder(this).create();
		// Owner is set so that onDestroy dismisses this dialog only from this activity.
		currentDialog.setOwnerActivity(this);
		View contentView = getLayoutInflater().inflate(R.layout.update_dialog_view, null);	
		TextView updateContent = (TextView)contentView.findViewById(R.id.tvUpdateContent);
		View line = contentView.findViewById(R.id.vLine1);
		
		// The description is also saved under "updateInfo"; a null description is shown as empty
		// text.
		CommonUtils.putString("updateInfo", AppConstants.sUpdateInfo.getVersionDesc());
		updateContent.setText(Html.fromHtml(AppConstants.sUpdateInfo.getVersionDesc() == null ? "" : AppConstants.sUpdateInfo.getVersionDesc())); 
		Button cancelBtn = (Button)contentView.findViewById(R.id.btnCancel);
		// downloadButton now points at this dialog's button until showDownloadDialog inflates its
		// own.
		downloadButton = (Button)contentView.findViewById(R.id.btnDownload);
		cancelBtn.setOnClickListener(new IgnoreUpdateListener(this));		
		downloadButton.setOnClickListener(new UpdateDownloadClickListener(this));
		
		// Level type 2 makes the dialog non-cancellable and hides Cancel and its divider, leaving
		// Download as the only choice; any other level allows cancelling.
		if(AppConstants.sUpdateInfo.getLevelType() == 2){
			
			currentDialog.setCancelable(false);
			line.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}else{
			
			currentDialog.setCancelable(true);
			line.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
		
		try{
			currentDialog.setView(contentView);
			if(isFinishing() == false){
				currentDialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	
	@SuppressLint("InflateParams")
	void showDownloadDialog(){
		try{
			if(currentDialog != null && 
					this != null && isFinishing() == false){
				
				// The listener is removed first, because dismissing an earlier download dialog
				// would otherwise run DownloadDialogDismissListener, cancel the task that was just
				// started and reopen the update dialog.
				currentDialog.setOnDismissListener(null);
				currentDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		currentDialog = new AlertDialog.Builder(this).create();
		View downloadView = getLayoutInflater().inflate(R.layout.download_dialog, null);	
		downloadProgress = (ProgressBar)downloadView.findViewById(R.id.pbProgress);
		downloadStateText = (TextView)downloadView.findViewById(R.id.tvDownloadState);		
		downloadButton = (Button)downloadView.findViewById(R.id.btnDownload);
		// The button starts as Cancel. DownloadButtonListener chooses its action by label: Cancel
		// stops the download, Install installs, and any other label (re-download) starts over.
		downloadButton.setText(getResources().getString(R.string.cancel));
		downloadButton.setOnClickListener(new DownloadButtonListener(this));
		
		// With level 2 the back key cannot dismiss the dialog; otherwise dismissing it runs
		// DownloadDialogDismissListener, which cancels the download.
		if(AppConstants.sUpdateInfo.getLevelType() == 2){
			currentDialog.setCancelable(false);
		}else{
			currentDialog.setCancelable(true);
		}
		
		currentDialog.setOnDismissListener(new DownloadDialogDismissListener(this));
		
		try{

			currentDialog.setView(downloadView);
			if(isFinishing() == false){
				currentDialog.show();
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}
	
	
	
	//强制更新或用户选择更新
	void downloadUpdate() {
		Uri uri = null;
		if(AppConstants.sUpdateInfo == null){
			// Without parsed update info, the URL falls back to the "updateUrl" preference that
			// CheckUpdateCallback stores.
			uri = Uri.parse(CommonUtils.getString2("updateUrl", "")); 
		}else{
			String packetUrl = AppConstants.sUpdateInfo.getPackageUrl();
			String channel = CommonUtils.getMetaDataValue(this, AppConstants.UMENG_CHANNEL_KEY);
			List<?> avatarList = Arrays.asList(AppConstants.DEFAULT_PACKAGE_CHANNELS);
			
			// Channels listed in DEFAULT_PACKAGE_CHANNELS download the "tzg" package instead of
			// their own.
			if(avatarList.contains(channel)){
				channel = "tzg";
			}
			// Example: package URL "x/files/app.apk" with channel "abc" keeps "x/files/" and gives
			// "x/files/abc.apk". With no slash, the index is 0 and the URI is just "abc.apk".
			int intLastIndex = packetUrl.lastIndexOf("/") + 1;			
			String downloadPath = packetUrl.substring(0, intLastIndex);
			uri = Uri.parse(downloadPath + channel + ".apk"); 
		}
		
		
		// With no external storage mounted, the URI goes to ACTION_VIEW so another app fetches it;
		// otherwise the download runs in the app.
		if(!CommonUtils.isExternalStorageMounted()){
			try{
				Intent intent = new Intent();       
			    intent.setAction(Intent.ACTION_VIEW);  
			    intent.setData(uri);
			    startActivity(intent);  
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			downloadApk(uri);
		}
	}
	
	
	
	void installApk(){
		try {
			Intent intent = new Intent();    
	        intent.setAction(Intent.ACTION_VIEW);  
	        // The APK MIME type sends the file that DownloadCallback.onSuccess saved to the
	        // package installer.
	        intent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
	        startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	//下载新app的apk		
	private void downloadApk(Uri uri){
		HttpUtils http = new HttpUtils();
		// Clears the static HttpUtils cache before starting the download.
		HttpUtils.sHttpCache.clear();
		String channel = CommonUtils.getMetaDataValue(this, AppConstants.UMENG_CHANNEL_KEY);		
		// The file name joins the channel and the current milliseconds, so each attempt writes a
		// new file in the app's external Downloads directory.
		String apkPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + channel + "_" + System.currentTimeMillis() + ".apk";
		downloadTask = http.download(uri.toString(), apkPath, true, true, 
				new DownloadCallback(this));	
	}
	
	
	
	@Override
	protected void onDestroy() {
		try{
			// Only the owning activity dismisses the shared dialog, so destroying another screen
			// leaves a dialog shown elsewhere open.
			if(currentDialog != null && currentDialog.getOwnerActivity() == this){
				currentDialog.dismiss();
				currentDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {	
		try{
			// When the user leaves the app, both dialogs are closed and their references cleared,
			// so later show calls start fresh.
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(currentDialog != null){
				currentDialog.dismiss();
				currentDialog = null;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onUserLeaveHint();
	}
	
	
}
