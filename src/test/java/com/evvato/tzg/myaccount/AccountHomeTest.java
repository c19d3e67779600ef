/*
 * Covers the account home (InvestorActivity), its auto-invest switch, the logged-out menu, the
 * handling of a refused token, the message list and the invite code. Most tests start from
 * openHome() of AccountTestCase, which logs in and waits until AppConstants.sAssetInfo has loaded.
 * They then read fields the activities expose to tests and compare them with the backend's records
 * through server.
 */
package com.evvato.tzg.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The account home, the auto-invest switch, messages and the invite code. */
public class AccountHomeTest extends AccountTestCase {

	@Test
	public void homeShowsTheAccount() throws Exception {
		InvestorActivity home = openHome();
		// The total minus the available balance and the current-deposit amount leaves 20,000.00:
		// 25,318.36 − 4,318.36 − 1,000.00.
		assertEquals("25,318.36", text(home, R.id.tvTotalAsset));
		assertEquals("4,318.36", text(home, R.id.tvAvailableBalance));
		assertEquals("1,000.00", text(home, R.id.tvCurrentBaoTotal));
		assertEquals("1", text(home, R.id.tvMessageCount));
		assertEquals(3, home.gExpectedPayoff.getAdapter().getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void autoInvestSwitchesOnAfterTheProtocolIsAccepted() throws Exception {
		InvestorActivity home = openHome();
		// A tap on the switch lands on the row that holds it.
		((View) home.ivCurrentBaoState.getParent()).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.btnOK).performClick();
		// Pressing OK while the protocol box is unticked only shows this toast; the switch is not
		// turned on.
		assertEquals(home.getString(R.string.agree_auto_invest_protocol), toast());
		((CheckBox) dialog.getWindow().findViewById(R.id.cbProtocol)).setChecked(true);
		dialog.getWindow().findViewById(R.id.btnOK).performClick();
		// After acceptance the cached asset info reads "1". The backend's user record holds the
		// same value under its own key.
		waitFor(() -> "1".equals(AppConstants.sAssetInfo.getCurrentBaoAutoInvestState()));
		Map<String, Object> balances = (Map<String, Object>) server.findUser(PHONE).get("balances");
		assertEquals("1", balances.get("currentBaoAutoInvestIstate"));
		assertTrue(home.llAvailable.isEnabled());
	}

	@Test
	public void loggedOutHomeOffersTheMenu() {
		// The test reports window focus before it reads the popup, which a logged-out user is
		// expected to see.
		InvestorActivity home = Robolectric.buildActivity(InvestorActivity.class).setup().windowFocusChanged(true).get();
		assertTrue(home.popupWindow.isShowing());
		home.popupWindow.getContentView().findViewById(R.id.btLoginOrRegist).performClick();
		assertEquals(LoginOrRegistrationActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void expiredTokenLeadsToLogin() throws Exception {
		preferences().edit().putString("token", "expired").commit();
		InvestorActivity home = start(InvestorActivity.class, new Intent());
		waitFor(() -> home.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		// Besides opening the login screen, the refused token is removed from the preferences.
		assertNull(preferences().getString("token", null));
	}

	@Test
	public void messagesListOpensAndDeletes() throws Exception {
		MessageListActivity list = follow(openHome(), R.id.ivMessage, MessageListActivity.class);
		waitFor(() -> list.adapter != null);
		ListView rows = list.messageList.getRefreshableView();
		assertEquals(2, list.adapter.getCount());
		// Item positions count header views, so the first message sits at the header count.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent detail = next(list);
		assertEquals(9001, detail.getIntExtra("messageId", 0));
		MessageDetailActivity message = start(MessageDetailActivity.class, detail);
		waitFor(() -> "回款通知".equals(message.titleText.getText().toString()));

		MessageListActivity again = start(MessageListActivity.class, new Intent());
		waitFor(() -> again.adapter != null);
		click(again, R.id.ivDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		// Deleting all messages leaves the list empty, shows the empty-state layout and clears the
		// backend's message list.
		waitFor(() -> again.messages.isEmpty());
		assertEquals(View.VISIBLE, again.noMessageLayout.getVisibility());
		assertTrue(server.list("messages").isEmpty());
	}

	@Test
	public void inviteShowsTheCode() throws Exception {
		openHome();
		InviteQRCodeActivity invite = start(InviteQRCodeActivity.class, new Intent());
		// openHome() only supplies the login here; the invite screen is started on its own and
		// fetches the code itself.
		waitFor(() -> invite.pendingCode != null);
		assertEquals("I1001", invite.pendingCode);
		assertTrue(text(invite, R.id.tvInviteCode).contains("I1001"));
	}
}
