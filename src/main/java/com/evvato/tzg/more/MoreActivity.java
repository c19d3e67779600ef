/*
 * Bottom-tab screen that highlights its own tab and shows the app version. Its rows open the help,
 * about and safety screens or the other tabs, and it finishes itself on each of these switches;
 * the call row opens a dialog instead. The update check posts the current version code and hands
 * the reply to VersionCheckCallback. The update flow then runs through showUpdateDialog2,
 * showDownloadDialog2, startUpdateDownload, downloadApk and installApk2. These share updateDialog,
 * the download widgets, downloadHandler and apkFile, which are package-private so that the
 * listener classes in this package can reach them.
 */
package com.evvato.tzg.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MoreActivity extends BaseActivity implements DialogInterface.OnKeyListener {

	@ViewInject(R.id.ivAccount)
	private ImageView accountIcon;
	@ViewInject(R.id.tvAccount)
	private TextView accountText;
	@ViewInject(R.id.ivMore)
	private ImageView moreIcon;
	@ViewInject(R.id.tvMore)
	private TextView moreText;
	@ViewInject(R.id.tvVersion)
	private TextView versionText;
	@ViewInject(R.id.tvMessageCount)
	private TextView messageCountText;

	/**
	 * Holds whichever update-flow dialog is current; showUpdateDialog2 and showDownloadDialog2
	 * each dismiss the previous one before replacing it.
	 */
	AlertDialog updateDialog;
	/**
	 * Non-null while the call dialog is up; CallPhoneClickListener dismisses it and sets the field
	 * back to null.
	 */
	AlertDialog callDialog;
	/**
	 * The progress bar and state text exist only after showDownloadDialog2 has run;
	 * downloadButton2 points at the prompt's button after showUpdateDialog2 and at the progress
	 * dialog's button after showDownloadDialog2.
	 */
	ProgressBar downloadProgress2;
	TextView downloadStateText2;
	Button downloadButton2;
	/**
	 * Read by installApk2 but never assigned in this class; if it is still null there,
	 * Uri.fromFile throws and the exception is only logged.
	 */
	File apkFile;
	/**
	 * Handle of the download started by downloadApk.
	 */
	HttpHandler<File> downloadHandler;

	@ViewInject(R.id.ivHome)
	private ImageView homeIcon;
	@ViewInject(R.id.tvHome)
	private TextView homeText;
	@ViewInject(R.id.ivFinancialProducts)
	private ImageView financialIcon;
	@ViewInject(R.id.tvFinancialProducts)
	private TextView financialText;
	@ViewInject(R.id.ivFind)
	private ImageView findIcon;
	@ViewInject(R.id.tvFind)
	private TextView findText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		ViewUtils.inject(this);
		highlightMoreTabAndShowVersion();
	}

	/**
	 * Sets every tab icon and label to the grey idle style, except this screen's own tab, which
	 * gets the selected icon and blue text, and prefixes the version name with "V".
	 */
	private void highlightMoreTabAndShowVersion() {
		homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_page));
		homeText.setTextColor(getResources().getColor(R.color.gray2));
		financialIcon.setImageDrawable(getResources().getDrawable(R.drawable.financial_products));
		financialText.setTextColor(getResources().getColor(R.color.gray2));
		accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_account));
		accountText.setTextColor(getResources().getColor(R.color.gray2));
		moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.more_select));
		moreText.setTextColor(getResources().getColor(R.color.blue));
		versionText.setText("V" + CommonUtils.getVersionName(this));
		findIcon.setImageDrawable(getResources().getDrawable(R.drawable.find));
		findText.setTextColor(getResources().getColor(R.color.gray2));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on this tab opens the exit prompt from BaseActivity instead of going to another
			// screen.
			showExitDialog(MoreActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.llMainPage, R.id.llFinancialProducts, R.id.llMyAccount, R.id.llMore, R.id.rlSecure, R.id.rlCustomerServicePhone, R.id.rlAboutUs, R.id.rlHelpCenter,
			R.id.rlCheckUpdate, R.id.llFind })
	private void clickEvent(View v) {
		switch (v.getId()) {
		// 帮助中心
		case R.id.rlHelpCenter:
			startActivity(new Intent(MoreActivity.this, HelpActivity.class));
    		MoreActivity.this.finish();
			break;
		// 检查更新
		case R.id.rlCheckUpdate:
			// With no network, nothing happens and no loading dialog appears.
			if(isNetworkAvailable(this)){
				// The loading dialog goes up before the request; in this class only a failure
				// while building the request dismisses it.
				showLoading(R.string.loading);
				requestVersionCheck();
			}
			break;
		// 关于我们
		case R.id.rlAboutUs:
			startActivity(new Intent(MoreActivity.this, AboutUsActivity.class));
    		MoreActivity.this.finish();
			break;
		case R.id.rlSecure:
			startActivity(new Intent(MoreActivity.this, SafeActivity.class));
    		MoreActivity.this.finish();
			break;
		case R.id.rlCustomerServicePhone:
			showCallDialog();
			break;
		// 首页
		case R.id.llMainPage:
			startActivity(new Intent(MoreActivity.this, MainActivity.class));
    		finish();
			break;
		// 理财产品
		case R.id.llFinancialProducts:
			startActivity(new Intent(MoreActivity.this, FinancialPproductsActivity.class));
    		finish();
			break;
		// 发现
		case R.id.llFind:
			startActivity(new Intent(MoreActivity.this, FindActivity.class));
    		finish();
			break;
		// 我的账户
		case R.id.llMyAccount:
			startActivity(new Intent(MoreActivity.this, InvestorActivity.class));
    		finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows a dialog that ignores touches outside it and has the fullscreen flag cleared; btnOk3
	 * places the call through CallPhoneClickListener and btnOk2 goes to DialogDismissListener.
	 */
	public void showCallDialog(){
		try {
			if (this != null && !isFinishing()) {
				callDialog = new AlertDialog.Builder(this).create();
				callDialog.show();
				callDialog.setCanceledOnTouchOutside(false);
				// The window is adjusted and its content set after show(), because AlertDialog
				// installs its own layout when it is first shown.
				callDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				callDialog.getWindow().setContentView(R.layout.phone_call_diaolog);
				Button button3 = (Button)callDialog.getWindow().findViewById(R.id.btnOk3);
				Button button2 = (Button)callDialog.getWindow().findViewById(R.id.btnOk2);
				button3.setOnClickListener(new CallPhoneClickListener(this));
				button2.setOnClickListener(new DialogDismissListener(this));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新版本检查
	 * 
	 * @Title: requestVersionCheck
	 */
	private void requestVersionCheck() {
		// The static cookie store is created on first use and attached, so the check carries the
		// cookies kept in that store.
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject object = new JSONObject();
		try {
			// The JSON body holds the current version code and a type of 1, and
			// CommonUtils.buildRequestParams turns it into the POST parameters.
			object.put("version", CommonUtils.getVersionCode(this));
			object.put("type", 1);
			RequestParams params = CommonUtils.buildRequestParams(object, this);
			httpUtils.send(HttpMethod.POST, "https://rest.invest-app.example/about/update/checkUpdate", params,
					new VersionCheckCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	final void showUpdateDialog2() {
		try {
			// Requires AppConstants.sUpdateInfo to be set; the prompt closes any earlier update
			// dialog, then renders the version description as HTML.
			if (updateDialog != null && this != null && !isFinishing()) {
				updateDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateDialog = new AlertDialog.Builder(this).create();
		View view = getLayoutInflater().inflate(R.layout.update_dialog_view, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tvUpdateContent);
		View vLine = view.findViewById(R.id.vLine1);
		// The raw HTML description is stored under "updateInfo" before it is rendered.
		CommonUtils.putString("updateInfo", AppConstants.sUpdateInfo.getVersionDesc());
		tvContent.setText(Html.fromHtml(AppConstants.sUpdateInfo.getVersionDesc()));
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		downloadButton2 = (Button) view.findViewById(R.id.btnDownload);
		btnCancel.setOnClickListener(new UpdateAcceptListener(this));
		downloadButton2.setOnClickListener(new DownloadStartListener(this));
		// 强制更新
		if (AppConstants.sUpdateInfo.getLevelType() == 2) {
			updateDialog.setCancelable(false);
			vLine.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
		}
		// 非强制更新
		else {
			updateDialog.setCancelable(true);
			vLine.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
		}
		try {
			updateDialog.setView(view);
			// Not shown while the activity is finishing, so that the dialog does not attach to a
			// window that is going away.
			if (!isFinishing()) {
				updateDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示下载对话框
	 * 
	 * @Title: showDownloadDialog2
	 */
	@SuppressLint("InflateParams")
	final void showDownloadDialog2() {
		try {
			if (updateDialog != null && this != null && !isFinishing()) {
				// The old dismiss listener is removed first, so closing the previous dialog during
				// the swap does not fire it.
				updateDialog.setOnDismissListener(null);
				updateDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the prompt with a progress dialog whose one button starts out labelled Cancel
		// and is handled by InstallButtonListener, and dismissing the dialog triggers
		// DownloadDismissListener.
		updateDialog = new AlertDialog.Builder(this).create();
		View view = getLayoutInflater().inflate(R.layout.download_dialog, null);
		downloadProgress2 = (ProgressBar) view.findViewById(R.id.pbProgress);
		downloadStateText2 = (TextView) view.findViewById(R.id.tvDownloadState);
		downloadButton2 = (Button) view.findViewById(R.id.btnDownload);
		downloadButton2.setText(getResources().getString(R.string.cancel));
		downloadButton2.setOnClickListener(new InstallButtonListener(this));
		// 强制更新
		if (AppConstants.sUpdateInfo.getLevelType() == 2) {
			updateDialog.setCancelable(false);
		}
		// 非强制更新
		else {
			updateDialog.setCancelable(true);
		}
		updateDialog.setOnDismissListener(new DownloadDismissListener(this));
		try {
			updateDialog.setView(view);
			if (!isFinishing()) {
				updateDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void startUpdateDownload() {
		Uri uri =null;
		// Without update info, the URL saved earlier under "updateUrl" is used as it stands.
		if (AppConstants.sUpdateInfo == null) {
			uri = Uri.parse(CommonUtils.getString2("updateUrl", ""));
		} else {
			String url = AppConstants.sUpdateInfo.getPackageUrl();
			String channelName = CommonUtils.getMetaDataValue(this, AppConstants.UMENG_CHANNEL_KEY);
			// 列表中的渠道使用默认安装包名
			List<String> installNames = Arrays.asList(AppConstants.DEFAULT_PACKAGE_CHANNELS);
			// Channels listed in DEFAULT_PACKAGE_CHANNELS all use the default package file name.
			if (installNames.contains(channelName)) {
				channelName = "investapp";
			}
			// Keeps everything up to and including the last slash, then appends the channel file
			// name: "a/b/app.apk" with channel "abc" becomes "a/b/abc.apk". When there is no
			// slash, only the new file name remains.
			url = url.substring(0, url.lastIndexOf("/") + 1);
			url += channelName + ".apk";
			uri = Uri.parse(url);
		}
		// Without mounted external storage, the URL goes to a VIEW intent so that another app
		// fetches it, and a failure there is only logged.
		if (CommonUtils.isExternalStorageMounted()) {
			downloadApk(uri);
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	final void installApk2() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Uses the APK MIME type so that the system package installer handles the file.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared xUtils HTTP cache, then saves to the app's external Downloads folder as
	 * the channel name, an underscore and the current milliseconds plus ".apk", so each attempt
	 * writes a new file; DownloadCallback receives the progress and the result.
	 */
	private void downloadApk(Uri uri) {
		HttpUtils httpUtils = new HttpUtils();
		HttpUtils.sHttpCache.clear();
		String appPath = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/"
				+ CommonUtils.getMetaDataValue(this, AppConstants.UMENG_CHANNEL_KEY) + "_" + System.currentTimeMillis()
				+ ".apk");
		downloadHandler = httpUtils.download(uri.toString(), appPath, true, true,
				new DownloadCallback(this));
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the loading dialog, on press-down only, closes that dialog and opens the exit
		// prompt; returning true consumes every key, including the rest of Back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			dismissLoading();
			showExitDialog(this);
		}
		return true;
	}

	/**
	 * Builds a non-cancelable loading dialog with no title or hint text in the inherited helper
	 * field and routes its keys to onKey, so Back on the dialog is still handled.
	 */
	public void showLoading(int id) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Not shown while the activity is finishing, so no dialog is attached to an activity
			// that is being torn down.
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can be called repeatedly, because clearing helper after dismiss turns later calls into
	 * no-ops.
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
