/*
 * Exercises the Discover screen and the web pages it opens against the test backend. start builds
 * an activity for an explicit Intent. open hands a URL to a page's WebViewClient, as a tapped link
 * would, so a test can see which in-app action each suffix after "@app:" triggers. Discover
 * entries are checked by text once loaded, and clicks are followed through the next started
 * Intent. Login-gated links are checked logged out, where they start a login screen with a fromId,
 * and after login, where tokens are added to the URL or the headers.
 */
package com.evvato.tzg.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.myaccount.RedRecordActivity;
import com.evvato.tzg.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FindTest extends BackendTestCase {

	/**
	 * Gives type an explicit Intent with no extras.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * Returns the WebViewClient's answer for url: true when the app takes over the link instead of
	 * letting the WebView load it.
	 */
	private static boolean open(Activity activity, String url) {
		WebView view = (WebView) activity.findViewById(R.id.wvEvent);
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void discoverTabShowsTheEntriesAndOpensTheForum() throws Exception {
		FindActivity find = start(FindActivity.class);
		// Discover's texts come from the backend, so the test waits until the forum entry has
		// content.
		waitFor(() -> text(find, R.id.tvBbsContent).length() > 0);
		assertEquals("新手理财经验交流", text(find, R.id.tvBbsContent));
		assertEquals("99+", text(find, R.id.tvBbsCount));
		assertEquals("邀请好友投资，最高得5%奖励", text(find, R.id.tvShareProfitContent));
		assertEquals("新手专享 年化12%", text(find, R.id.tvActivityContent));

		find.findViewById(R.id.rlBbs).performClick();
		// The forum entry starts EventActivity with fromId 1, and that page's back button starts
		// Discover.
		Intent intent = next(find);
		assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("fromId", 0));
		EventActivity page = start(EventActivity.class, intent);
		WebView web = (WebView) page.findViewById(R.id.wvEvent);
		assertEquals("https://bbs.finance.example/forum.php?source=app", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.llBack).performClick();
		assertEquals(FindActivity.class.getName(), next(page).getComponent().getClassName());
	}

	@Test
	public void shareToEarnGoesThroughLoginAndBackAsksToExit() throws Exception {
		FindActivity find = start(FindActivity.class);
		// Logged out, share-to-earn starts plain login with fromId 16.
		find.findViewById(R.id.rlShareProfit).performClick();
		Intent intent = next(find);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(16, intent.getIntExtra("fromId", 0));

		FindActivity again = start(FindActivity.class);
		// The back key on Discover shows a dialog; the test checks only that it is showing.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void promotionsArePagedAndOpenTheirPage() throws Exception {
		login();
		SalesPromotionActivity list = start(SalesPromotionActivity.class);
		ListView rows = list.listView.getRefreshableView();
		// The first page holds at least 10 rows; a pull-up adds exactly one, so the second page
		// here holds a single promotion.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 10);
		int first = rows.getAdapter().getCount();
		list.onPullUpToRefresh(list.listView);
		waitFor(() -> rows.getAdapter().getCount() > first);
		assertEquals(first + 1, rows.getAdapter().getCount());

		// These positions index the header-wrapped adapter itself, so the found position is
		// clicked as it is, with no +1 as in the product lists.
		int position = 0;
		while (!(rows.getAdapter().getItem(position) instanceof com.evvato.tzg.models.Promotion)) {
			position++;
		}
		rows.performItemClick(null, position, position);
		Intent intent = next(list);
		assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://m.finance.example/app/event/promo1", intent.getStringExtra("url"));
		// The promotion passes its url and fromId 5. The event page takes its title from the
		// promotion and sends the stored login token as a token header.
		assertEquals(5, intent.getIntExtra("fromId", 0));
		EventActivity page = start(EventActivity.class, intent);
		assertEquals("活动1", text(page, R.id.tvTitle));
		WebView web = (WebView) page.findViewById(R.id.wvEvent);
		assertEquals(CommonUtils.getString2("token", null), shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
	}

	@Test
	public void pageLinksOpenTheirScreensAndGateOnLogin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("url", "https://m.finance.example/app/event/newcomer");
		EventActivity page = start(EventActivity.class, intent);
		// A link ending in @app:plist is taken over and opens the products tab.
		assertTrue(open(page, "https://m.finance.example/x@app:plist"));
		assertEquals(FinancialPproductsActivity.class.getName(), next(page).getComponent().getClassName());

		page = start(EventActivity.class, intent);
		// @app:myred needs a login: logged out, it starts the login-or-register screen with fromId
		// 10.
		open(page, "https://m.finance.example/x@app:myred");
		Intent gate = next(page);
		assertEquals(LoginOrRegistrationActivity.class.getName(), gate.getComponent().getClassName());
		assertEquals(10, gate.getIntExtra("fromId", 0));

		// A known user logs in and comes back to the page.
		CommonUtils.putInt2("userType", 1);
		// With userType 1 the same link starts LoginActivity instead. After logging in, that
		// screen finishes and starts one that carries the original page url back.
		page = start(EventActivity.class, intent);
		open(page, "https://m.finance.example/x@app:myred");
		LoginActivity login = start(LoginActivity.class, next(page));
		((TextView) login.findViewById(R.id.etUserName)).setText(PHONE);
		((TextView) login.findViewById(R.id.etPassword)).setText(PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("https://m.finance.example/app/event/newcomer", next(login).getStringExtra("url"));

		// Logged in, a link to the forum that Discover names gets the login token as its query.
		FindActivity find = start(FindActivity.class);
		waitFor(() -> text(find, R.id.tvBbsContent).length() > 0);
		page = start(EventActivity.class, intent);
		open(page, "https://bbs.finance.example/forum.php@app:loginbbs");
		// Besides the stored loginToken, a secId parameter follows; its value is not checked.
		String forum = shadowOf((WebView) page.findViewById(R.id.wvEvent)).getLastLoadedUrl();
		assertTrue(forum, forum.startsWith("https://bbs.finance.example/forum.php?loginToken=" + CommonUtils.getString2("loginToken", "") + "&secId="));
		// A link to any other host opens without them.
		open(page, "https://other.example/forum.php@app:loginbbs");
		// The suffix is stripped, so the other host loads the bare URL.
		assertEquals("https://other.example/forum.php", shadowOf((WebView) page.findViewById(R.id.wvEvent)).getLastLoadedUrl());
	}

	@Test
	public void shareToEarnLinksShareAndOpenRedEnvelopes() throws Exception {
		login();
		FindActivity find = start(FindActivity.class);
		// Logged in, share-to-earn starts the share page rather than login, and that page's URL
		// must carry key, loginToken and token parameters.
		waitFor(() -> text(find, R.id.tvShareProfitContent).length() > 0);
		find.findViewById(R.id.rlShareProfit).performClick();
		RenrenZhuanHtmlActivity page = start(RenrenZhuanHtmlActivity.class, next(find));
		String url = shadowOf((WebView) page.findViewById(R.id.wvEvent)).getLastLoadedUrl();
		assertTrue(url, url.matches("https://m\\.finance\\.example/app/pyramid/index\\?source=app&key=[^?]+&loginToken=[^?]+&token=[^?]+"));
		// A share link with title, content and count parameters is taken over and shows a popup
		// window.
		assertTrue(open(page, "https://m.finance.example/app/pyramid/index@app:sharetitle=%E9%82%80%E8%AF%B7&content=%E8%B5%9A%E5%A5%96%E5%8A%B1&count=3"));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// On this page, with the user logged in, @app:myred starts the red-record screen directly
		// with fromId 1.
		open(page, "https://m.finance.example/app/pyramid/index@app:myred");
		Intent intent = next(page);
		assertEquals(RedRecordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("fromId", 0));
	}
}
