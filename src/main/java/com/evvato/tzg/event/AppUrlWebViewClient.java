/*
 * Intercepts links opened inside a WebView and turns URLs that carry an "@app:" marker into
 * launches of native screens. Any other URL is loaded back into the same view.
 * shouldOverrideUrlLoading tests the markers one after another with contains(), so the first match
 * wins. Most branches check a stored "token" string and AppConstants.sCurrentAccount, and send the
 * user to a login screen when either is missing; openPage shares that check for the plain page
 * markers. The context must be an Activity, because most branches cast it and often finish it
 * after starting the next screen.
 */
package com.evvato.tzg.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvato.tzg.widget.SharePopupWindow;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.find.RenrenZhuanHtmlActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.more.MoreActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.myaccount.InvestorRepayDetailActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.myaccount.MyInvestmentActivity;
import com.evvato.tzg.myaccount.RedRecordActivity;
import com.evvato.tzg.myaccount.RewardRecordActivity;
import com.evvato.tzg.myaccount.TradingRecordsActivity;
import com.evvato.tzg.myaccount.WithDrawActivity;
import com.evvato.tzg.recharge.RechargeActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.net.URLDecoder;

/**
 * 拦截wenview中的url，供app返回使用
 * 
 */
public class AppUrlWebViewClient extends WebViewClient {
	/**
	 * Held for the client's whole life and cast to Activity throughout, so passing a non-Activity
	 * context fails with ClassCastException on the first marker that casts or finishes.
	 */
	private Context context;

	public AppUrlWebViewClient(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Clears the back/forward list only when the finished page URL contains one of the two forum
	 * address fragments, so going back cannot return to pages loaded before it; other pages keep
	 * their history.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		if (url != null) {
			if (url.contains("forum.php?mod=guide&view=hot&mobile=2")
					|| url.contains("forum.php?source=app")) {
				view.clearHistory();
			}
		}
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		// Index and product-list markers replace the current screen: the target starts and this
		// activity finishes.
		if (url.contains("@app:index")) {
			context.startActivity(new Intent(this.context, MainActivity.class));
			((Activity) this.context).finish();
		} else if (url.contains("@app:plist")) {
			context.startActivity(new Intent(this.context, FinancialPproductsActivity.class));
			((Activity) this.context).finish();
		} else if (url.contains("@app:pid") && url.contains("bid")) {
			String url2 = url;
			int projectId;
			int subjectId;
			try {
				String[] arySrr;
				String[] names = url2.split("@");
				if (names.length == 2) {
					url2 = names[0];
					arySrr = names[1].split("&");
				} else {
					arySrr = names[0].split("&");
				}
				projectId = Integer.parseInt(arySrr[0].split("=")[1]);
				subjectId = Integer.parseInt(arySrr[1].split("=")[1]);
			} catch (Exception e1) {
				// A missing "=", fewer than two parts or a non-numeric id lands here and loads
				// url2, which is already stripped of the marker if the "@" split succeeded.
				view.loadUrl(url2);
				return true;
			}
			Intent intent = new Intent(this.context, SubjectDetailActivity.class);
			// A zero in either id counts as invalid, so the page is shown instead of the detail
			// screen.
			if (projectId != 0 && subjectId != 0) {
				intent.putExtra("projectId", projectId);
				intent.putExtra("subjectId", subjectId);
				((Activity) this.context).startActivity(intent);
				((Activity) this.context).finish();
			} else {
				view.loadUrl(url2);
			}
		} else if (url.contains("@app:withdraw")) {
			openPage(1);
		} else if (url.contains("@app:recharge")) {
			// With a token but no loaded account the user logs in first; with both,
			// RechargeActivity gets fromId 4 and a "url" extra taken from EventActivity's
			// maskLayer when the host is an EventActivity, otherwise the view's current URL.
			// Without a token the current activity is not finished.
			if (CommonUtils.getString2("token", null) != null) {
				Intent intent;
				if(AppConstants.sCurrentAccount == null){
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
				}else{
					intent = new Intent(this.context, RechargeActivity.class);
					intent.putExtra("fromId", 4);
					intent.putExtra("url", this.context instanceof EventActivity ? ((EventActivity)this.context).maskLayer : view.getUrl());
				}
				context.startActivity(intent);
				((Activity)this.context).finish();	
			} else {
				// A stored userType other than -1 picks the plain login screen; -1, the default,
				// picks the login-or-register choice. The same test recurs in every no-token
				// branch.
				if(CommonUtils.getIntPreference("userType", -1) != -1){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginOrRegistrationActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}
			}				
		} else if (url.contains("@app:loginbbs")) {
			// Without a token the user is sent to log in and this screen closes; the forum page is
			// not loaded.
			if (CommonUtils.getString2("token", null) == null) {
				
				if(CommonUtils.getIntPreference("userType", -1) != -1){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginOrRegistrationActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}
				((Activity) this.context).finish();
			} else if (AppConstants.sBbsUrl == null || Uri.parse(AppConstants.sBbsUrl).getHost() == null
					|| !Uri.parse(AppConstants.sBbsUrl).getHost().equalsIgnoreCase(Uri.parse(url.replace("@app:loginbbs", "")).getHost())) {
				// The login token and device id go only to the forum's own host
				view.loadUrl(url.replace("@app:loginbbs", ""));
			} else {
				if (url.contains("?")) {
					String urlString = url.replace("@app:loginbbs", "");
					view.loadUrl(CommonUtils
							.appendAccountToken(urlString
									+ "&loginToken="
									+ CommonUtils.getString2("loginToken",
											"")
									+"&secId="
									+CommonUtils.getDeviceId2((Activity) context)));
				} else {
					String urlString = url.replace("@app:loginbbs", "");
					view.loadUrl(CommonUtils.appendAccountToken(urlString
							+ "?loginToken="
							+ CommonUtils.getString2("loginToken", "")
							+"&secId="
							+CommonUtils.getDeviceId2((Activity) context)));
				}
			}
		} else if (url.contains("@app:login") || url.contains("@app:register")) {
			// Login and register markers share one path: with token and account the investor
			// screen opens, with a token only the login screen, and the current activity always
			// finishes.
			if (CommonUtils.getString2("token", null) != null) {
				if (AppConstants.sCurrentAccount == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				} else {
					Intent intent = new Intent(context, InvestorActivity.class);
					((Activity) context).startActivity(intent);
				}			
			} else {
				if(CommonUtils.getIntPreference("userType", -1) != -1){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginOrRegistrationActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}
			}
			((Activity) context).finish();
		} else if (url.contains("@app:myred")) {
			openPage(3);
		} else if (url.contains("@app:moneydetail")) {
			openPage(4);
		} else if (url.contains("@app:moneyback")) {
			openPage(5);
		} else if (url.contains("@app:investdetail")) {
			openPage(6);
		} else if (url.contains("@app:asset")) {
			openPage(8);
		} else if (url.contains("@app:find")) {
			openPage(9);
		} else if (url.contains("@app:more")) {
			openPage(10);
		} else if (url.contains("@app:myreward")) {
			openPage(11);
		} else if (url.contains("@app:everyone")) {
			openPage(12);
		} else if (url.contains("@app:flexed")) {
			openPage(13);
		} else if (url.contains("@app:sharetitle")) {
			String url2 ;
			try {
				// The whole URL is UTF-8 decoded before splitting, so encoded title and content
				// text arrive readable; a decoding failure loads the raw URL.
				url2 = URLDecoder.decode(url, "utf-8");
			} catch (Exception e) {
				view.loadUrl(url);
				return true;
			}
			String shareTitle = null;
			String shareContent = null;
			String shareUrl = null;
			try {
				String[] arySrr;
				String[] names = url2.split("@");
				if (names.length == 2) {
					url2 = names[0];
					arySrr = names[1].split("&");
				} else {
					arySrr = names[0].split("&");
				}
				// The first part after "@" gives the title, the second the content, each as the
				// text after its first "="; e.g. "@app:sharetitle=Hi&c=Body&u=x" yields "Hi",
				// "Body" and "x".
				shareTitle = arySrr[0].split("=")[1];
				shareContent = arySrr[1].split("=")[1];
				// A share link is read only when there are exactly three parts; otherwise shareUrl
				// stays null.
				if (arySrr.length == 3) {
					shareUrl = arySrr[2].split("=")[1];
				}
			} catch (Exception e) {
				view.loadUrl(url2);
				return true;
			}
			if (shareTitle != null && shareContent != null) {
				// Single quotes are removed from title and content, and the social callback plus
				// the WeChat, QQ and Qzone share setups run before the popup is built from them.
				shareTitle = shareTitle.replace("'", "");
				shareContent = shareContent.replace("'", "");
				CommonUtils.registerSocialCallback(this.context);
				CommonUtils.initWeChatShare(context);
				CommonUtils.initQqShare(context);
				CommonUtils.initQzoneShare(context);
				SharePopupWindow windows = new SharePopupWindow((Activity) context, url2, shareTitle, shareContent,shareUrl);
				// A translucent black background is set on the popup, which is then anchored to
				// the bottom of the activity's decor view.
				windows.setBackgroundDrawable(new ColorDrawable(0x55000000));
				windows.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				view.loadUrl(url2);
			}
		} else if (url.contains("@app:beforeinvest")) {
			// With token and account nothing new starts; the activity just finishes, returning to
			// the screen beneath it.
			if (CommonUtils.getString2("token", null) != null) {
				if(AppConstants.sCurrentAccount == null){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId",10);
					((Activity) context).startActivity(intent);
				}
				((Activity) context).finish();
			} else {
				if(CommonUtils.getIntPreference("userType", -1) != -1){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId",10);
					((Activity) context).startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginOrRegistrationActivity.class);
					intent.putExtra("fromId",10);
					((Activity) context).startActivity(intent);
				}
				((Activity) context).finish();
			}
		} else if (url.contains("@app:waplogin")) {
			// Same handling as the login and register markers.
			if (CommonUtils.getString2("token", null) != null) {
				if (AppConstants.sCurrentAccount == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				} else {
					Intent intent = new Intent(context, InvestorActivity.class);
					((Activity) context).startActivity(intent);
				}
			} else {
				if(CommonUtils.getIntPreference("userType", -1) != -1){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}else{
					Intent intent = new Intent(context, LoginOrRegistrationActivity.class);
					intent.putExtra("fromId", 10);
					((Activity) context).startActivity(intent);
				}
			}
			((Activity) context).finish();
		} else {
			// Ordinary links stay inside this WebView.
			view.loadUrl(url);
		}
		return true;
	}

	/**
	 * Every certificate error cancels the load, so a page with a bad certificate is never shown,
	 * and the user is not asked.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}

	/**
	 * 判断是否登录，页面跳转
	 */
	private void openPage(int i) {
		if (CommonUtils.getString2("token", null) != null) {
			if (AppConstants.sCurrentAccount == null) {
				Intent intent = new Intent(this.context, LoginActivity.class);
				intent.putExtra("fromId", 10);
				((Activity) this.context).startActivity(intent);
				((Activity) this.context).finish();
			} else {
				Intent intent = null;
				// Codes 7 and 8 both open InvestorActivity; an unlisted code starts nothing and
				// leaves this activity open.
				switch (i) {
				case 1:
					intent = new Intent(context, WithDrawActivity.class);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 2:
					intent = new Intent(context,RechargeActivity.class);
					// Only the recharge code sends a fromId, 5, in contrast with the 4 used by the
					// recharge marker above.
					intent.putExtra("fromId", 5);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 3:
					intent = new Intent(context, RedRecordActivity.class);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 4:
					intent = new Intent(context, TradingRecordsActivity.class);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 5:
					intent = new Intent(context, InvestorRepayDetailActivity.class);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 6:
					intent = new Intent(context, MyInvestmentActivity.class);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 7:
					intent = new Intent(context, InvestorActivity.class);
					((Activity) this.context).startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 8:
					intent = new Intent(context, InvestorActivity.class);
					context.startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 9:
					intent = new Intent(context, FindActivity.class);
					context.startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 10:
					intent = new Intent(context, MoreActivity.class);
					context.startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 11:
					if (CommonUtils.getString2("token", null) == null) {
						intent = new Intent(context, LoginActivity.class);
						intent.putExtra("fromId", 18);
					} else {
						intent = new Intent(context, RewardRecordActivity.class);
						
					}
					context.startActivity(intent);
					((Activity) this.context).finish();
					break;
				case 12:
					if (CommonUtils.getString2("token", null) == null) {
						intent = new Intent(context, LoginActivity.class);
						intent.putExtra("fromId", 17);
						context.startActivity(intent);
					} else {
						intent = new Intent(context, RenrenZhuanHtmlActivity.class);
						intent.putExtra("fromId", 6);
						context.startActivity(intent);
					}					
					((Activity) this.context).finish();
					break;
				case 13:
					if (CommonUtils.getString2("token", null) == null) {
						intent = new Intent(context, LoginActivity.class);
						// bidType 4 goes to both possible targets, so the login screen can pass it
						// on after signing in.
						intent.putExtra("bidType", 4);
						intent.putExtra("fromId", 11);
					} else {
						intent = new Intent(context, CurrentBaoDetailActivity.class);
						intent.putExtra("bidType", 4);
						intent.putExtra("fromId", 1);
					}
					context.startActivity(intent);
					((Activity) this.context).finish();
					break;	
				}		

			}
		} else {
			if(CommonUtils.getIntPreference("userType", -1) != -1){
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("fromId", 10);
				((Activity) context).startActivity(intent);
			}else{
				Intent intent = new Intent(context, LoginOrRegistrationActivity.class);
				intent.putExtra("fromId", 10);
				((Activity) context).startActivity(intent);
			}
			((Activity) this.context).finish();
		}
	}

}
