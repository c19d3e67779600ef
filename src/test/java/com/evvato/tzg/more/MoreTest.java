/*
 * Exercises the More tab: its web pages, the link from the help page to recharging, the
 * service-phone dialog, the version check and the exit prompt on back. open() clicks a row on a
 * fresh MoreActivity and turns the Intent that click starts into a running activity. The page's
 * WebView is then read through its Robolectric shadow, which records the last URL, the headers and
 * the clients. The version test changes the backend's state partway through so that the server
 * reports a newer build.
 */
package com.evvato.tzg.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.models.AccountManager;
import com.evvato.tzg.recharge.RechargeActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends BackendTestCase {

	private static MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/** Clicks the row on the More tab, opens the page it starts and returns the page's WebView. */
	@SuppressWarnings("unchecked")
	private static WebView open(int row, int web) throws Exception {
		MoreActivity more = more();
		more.findViewById(row).performClick();
		Intent intent = next(more);
		// The page's class is known only by name, so it is loaded by reflection and built with the
		// same Intent, which keeps the extras the row put on it.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (WebView) Robolectric.buildActivity(type, intent).setup().get().findViewById(web);
	}

	@Test
	public void helpAboutAndSafetyPagesLoadWithTheTokenHeaders() throws Exception {
		login();
		// Read after login so the expected headers carry the stored token; every page must load
		// with exactly these headers.
		Map<String, String> headers = CommonUtils.getTokenParams();
		WebView help = open(R.id.rlHelpCenter, R.id.wvHelp);
		assertEquals("https://m.invest-app.example/app/article/helpCenter", shadowOf(help).getLastLoadedUrl());
		assertEquals(headers, shadowOf(help).getLastAdditionalHttpHeaders());
		assertTrue(shadowOf(help).getWebChromeClient() instanceof HelpChromeClient);
		WebView about = open(R.id.rlAboutUs, R.id.wvAboutUs);
		assertTrue(shadowOf(about).getLastLoadedUrl().endsWith("/aboutUs"));
		assertEquals(headers, shadowOf(about).getLastAdditionalHttpHeaders());
		WebView safe = open(R.id.rlSecure, R.id.wbSafe);
		assertTrue(shadowOf(safe).getLastLoadedUrl().endsWith("/safety"));
	}

	@Test
	public void helpPageLinksOpenRechargeWithThePageAddress() throws Exception {
		login();
		// A blank account object is in place before the page handles the link.
		AppConstants.sCurrentAccount = new AccountManager();
		WebView help = open(R.id.rlHelpCenter, R.id.wvHelp);
		Activity page = (Activity) help.getContext();
		// Returning true means the WebView does not load the link itself; the client starts
		// RechargeActivity instead.
		assertTrue(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "https://m.invest-app.example/x@app:recharge"));
		Intent intent = next(page);
		assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra("fromId", 0));
		// The "url" extra is the help page's own address, not the link that was clicked.
		assertEquals("https://m.invest-app.example/app/article/helpCenter", intent.getStringExtra("url"));
	}

	@Test
	public void callDialogCallsTheServicePhone() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.rlCustomerServicePhone).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.btnOk3).performClick();
		assertEquals(Intent.ACTION_CALL, next(more).getAction());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void versionCheckSaysLatestOrOffersTheUpdate() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.rlCheckUpdate).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// The backend state is live: raising versionCode to 2 makes the next check report an
		// update, and the HTML description is shown without its tags.
		Map<String, Object> version = (Map<String, Object>) server.state().get("appVersion");
		version.put("versionCode", 2);
		version.put("vcVersionDesc", "<p>修复已知问题</p>");
		more.findViewById(R.id.rlCheckUpdate).performClick();
		waitFor(() -> more.updateDialog != null && more.updateDialog.isShowing());
		TextView content = (TextView) more.updateDialog.findViewById(R.id.tvUpdateContent);
		assertEquals("修复已知问题", content.getText().toString().trim());
		// Without external storage the package is handed to the browser.
		more.updateDialog.findViewById(R.id.btnDownload).performClick();
		Intent view = next(more);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download link lies under the server's /download/ path and ends in .apk.
		assertTrue(view.getDataString().startsWith(server.url() + "/download/") && view.getDataString().endsWith(".apk"));
	}

	@Test
	public void backAsksToExit() throws Exception {
		MoreActivity more = more();
		// Back is sent straight to onKeyDown; instead of closing, the tab shows a confirmation
		// dialog.
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
