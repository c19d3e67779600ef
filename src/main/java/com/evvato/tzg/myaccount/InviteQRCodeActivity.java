/*
 * Requests the signed-in user's invitation data and lets them share an invite link through a
 * bottom popup. onCreate sends the request when a network is available, and InviteQRCodeCallback
 * handles the response. The invite button does nothing until inviteUrl is non-null.
 * onActivityResult passes results to the share service's single-sign-on handler registered for
 * that request code, which completes sign-in for sharing.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;
import com.evvato.tzg.widget.SharePopupWindow;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * @description 邀请二维码
 */
public class InviteQRCodeActivity extends BaseActivity implements DialogInterface.OnKeyListener {

	@ViewInject(R.id.ivQRCode) ImageView qrCodeImage;
	@ViewInject(R.id.tvInviteText) TextView inviteText;
	@ViewInject(R.id.tvInviteCode) TextView inviteCodeText;
	
	/**
	 * rewardAmount starts at "0" and is placed into the share message. inviteUrl stays null until
	 * something sets it, and that gates sharing.
	 */
	String rewardAmount;
	String inviteUrl;
	
	String pendingCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_qrcode);
		rewardAmount = "0";
		ViewUtils.inject(this);
		
		if(isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			loadInvitationCode();
		}
	}
	
	/**
	 * Back is consumed; it dismisses the loading dialog and leaves for InvestorActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissLoading();
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Dismisses the dialog, opens InvestorActivity and finishes this screen.
	 */
	private void goBack() {
		dismissLoading();
		Intent intent = new Intent(this, InvestorActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Looks up a handler by requestCode and forwards the result only when one is registered for
	 * that code.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = AppConstants.sShareService.getConfig()
        		.getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	
	@OnClick({R.id.llBack, R.id.btnInviteFriend})
	private void clickEvent(View view) {
		switch (view.getId()) {
			case R.id.llBack:
				goBack();
				break;
			case R.id.btnInviteFriend:
				// Registers a single-sign-on handler and sets up the share client, content and
				// settings before the popup is built, so the share targets are ready when it
				// appears.
				if(inviteUrl != null) {
					AppConstants.sShareService.getConfig()
	        			.setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());
			        CommonUtils.initShareClient(this);
			        CommonUtils.initShareContent(this);
			        CommonUtils.initShareSettings(this);
			       
		        	// The title comes from resources and the message embeds rewardAmount. The
		        	// popup gets a translucent dark background and is anchored to the bottom of
		        	// the window's decor view.
		        	SharePopupWindow shareWindow = new SharePopupWindow(
		        			this, inviteUrl, getResources().getString(R.string.invite_friend_title),
		        			"我正在使用收益率最高的理财 app 示例宝，注册就送" + rewardAmount + "元，你来投资就知道了。");
		    		// 显示窗口
		    		shareWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		    		shareWindow.showAtLocation(this.getWindow().getDecorView(), 
		    				Gravity.BOTTOM, 0, 0);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Needs both a current account and a stored token; otherwise it only dismisses the dialog. The
	 * request carries no JSON body, passing null to buildRequestParams.
	 */
	private void loadInvitationCode() {
		if(AppConstants.sCurrentAccount == null || CommonUtils.getString2("token", null) == null) {
			dismissLoading();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			if(AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			
			try {
				RequestParams params = CommonUtils.buildRequestParams(null, this);
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.lender.example/credit/investor/account/secure/invitationCode", params, new InviteQRCodeCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates a new non-cancelable dialog in the inherited helper field and shows it only if the
	 * activity is not finishing.
	 */
	public void showLoading(int id) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if(!this.isFinishing()) {
				helper.show();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears helper so later calls do nothing.
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the back key on the page, back on the dialog only dismisses it and keeps the page
	 * open. Returning true stops the dialog from handling any key itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dismissLoading();
		}
		return true;
	}
}
