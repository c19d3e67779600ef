/*
 * Shows the user's messages in a pull-to-refresh list, fetched ten per page by POST, and lets the
 * user page forward, reload from page one, open a message, or clear all messages after confirming.
 * onCreate wires the list and starts the first load; pull-down resets pageIndex and the message
 * list, pull-up advances pageIndex, and both then call loadMessages, which hands the response to
 * MessageListLoadCallback. Both requests share the static cookie store in AppConstants, created on
 * first use. The loading dialog lives in helper: showLoading assigns it, dismissLoading dismisses
 * and clears it, and goBack dismisses it before leaving.
 */
package com.evvato.tzg.myaccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.MessageAdapter;
import com.evvato.tzg.models.Message2;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements OnKeyListener, OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	@ViewInject(R.id.lvMessage)
	PullToRefreshListView messageList;
	@ViewInject(R.id.rlNoMessage)
	RelativeLayout noMessageLayout;
	
	/**
	 * One-based page sent with each request; pull-down sets it back to 1 and pull-up adds 1, so
	 * two pull-ups after the first load request page 3.
	 */
	private  int pageIndex = 1;
	
	MessageAdapter adapter;
	
	/**
	 * Replaced by every call to showDeleteDialog; goBack checks it to decide whether back closes
	 * the dialog or leaves the screen.
	 */
	AlertDialog deleteDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		ViewUtils.inject(this);
		
		messageList.setShowViewWhileRefreshing(true);
		// BOTH enables pulling either way, routed through the listener below to
		// onPullDownToRefresh and onPullUpToRefresh.
		messageList.setMode(PullToRefreshBase.Mode.BOTH);
		messageList.setOnRefreshListener(this);
		messageList.setOnItemClickListener(this);
		
		// Offline at start, the empty layout is shown instead of the list and no request is sent.
		if(isNetworkAvailable(this)){
			showLoading(R.string.loading);
			loadMessages();
		}else{
			noMessageLayout.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaced with a fresh list on pull-down rather than cleared in place.
	 */
	List<Message2> messages = new ArrayList<Message2>();
	
	// Requests the current page of messages.
	private void loadMessages() {
		// Without an account or a stored token no request is sent: the refresh ends, loading
		// closes and the empty layout is shown.
		if(AppConstants.sCurrentAccount == null || CommonUtils.getString2("token", null) == null){
			finishRefreshDelayed(messageList);
			dismissLoading();

			noMessageLayout.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.GONE);
			return;
		}
		HttpUtils client = new HttpUtils();
		// Created lazily and kept in the static field so later requests reuse the same cookies.
		if(AppConstants.sCookieStore == null){
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		client.configCookieStore(AppConstants.sCookieStore);
		JSONObject obj = new JSONObject();
		try {
			// With pageIndex 2 the body is {"pageIndex":2,"pageSize":10} before buildRequestParams
			// turns it into request parameters.
			obj.put("pageIndex", pageIndex);
			obj.put("pageSize", 10);
			final RequestParams params = CommonUtils.buildRequestParams(obj, MessageListActivity.this);
			client.send(HttpRequest.HttpMethod.POST, "https://rest.lender.example/credit/messagelist", params, new MessageListLoadCallback(MessageListActivity.this));
		} catch (Exception e) {
			// If building or sending the request throws, the empty layout replaces the list and
			// loading is closed.
			noMessageLayout.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.GONE);
			dismissLoading();
			e.printStackTrace();
		}
	}
	
	// Deletes all messages of the current user.
	final void requestDeleteMessages() {
		if(AppConstants.sCurrentAccount == null || CommonUtils.getString2("token", null) == null){
			dismissLoading();
			return;
		}
		HttpUtils client = new HttpUtils();
		if(AppConstants.sCookieStore == null){
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		client.configCookieStore(AppConstants.sCookieStore);
		try {
			// Passes null as the JSON body, since clearing needs no page fields.
			final RequestParams params = CommonUtils.buildRequestParams(null, MessageListActivity.this);
			client.send(HttpRequest.HttpMethod.POST, "https://rest.lender.example/credit/deleteMessageByUserId", params, new MessageListClearCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}
	
	// Closes the delete dialog if it is open, otherwise goes back to the account screen.
	private void goBack() {
		this.dismissLoading();
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}else{
			startActivity(new Intent(MessageListActivity.this, InvestorActivity.class));
			MessageListActivity.this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is routed through goBack and reported as handled.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@OnClick({R.id.llBack, R.id.ivDelete})
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.ivDelete:
			showDeleteDialog();
			break;
		}
	}
	
	private void showDeleteDialog() {
		try {
			deleteDialog = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window content is set, so the custom layout replaces
			// the content AlertDialog builds when shown.
			deleteDialog.show();
			deleteDialog.setCanceledOnTouchOutside(false);
			// Clearing this flag lets the dialog window take input-method focus.
			deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			deleteDialog.getWindow().setContentView(R.layout.delete_message_dialog);
			deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			Button btnCancel = (Button) deleteDialog.getWindow().findViewById(R.id.btnCancel);
			Button btnOK = (Button) deleteDialog.getWindow().findViewById(R.id.btnOK);

			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (deleteDialog != null && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
				}
			});
			
			btnOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (deleteDialog != null && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
					// Loading is shown before the delete is sent; requestDeleteMessages dismisses it on
					// its early exit.
					showLoading(R.string.load_clearing_message);
					requestDeleteMessages();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			goBack();
		}
		// Consumes all keys on the loading dialog; back on key-down dismisses it through
		// goBack.
		return true;
	}

	public void showLoading(int loadingDescrition) {
		try {
			// A new dialog is made per call; it is not cancelable, so only the key listener set
			// below can close it via goBack.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Skips showing when the activity is finishing, avoiding a show on a closing window.
			if (!this.isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Dismisses the loading dialog.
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
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isNetworkAvailable(this)){
			// Resets to the first page; the adapter is notified and then dropped before the
			// reload.
			pageIndex = 1;
			messages = new ArrayList<Message2>();
			if(adapter != null){
				adapter.notifyDataSetChanged();
				adapter = null;
			}
			loadMessages();
		}else{
			finishRefreshDelayed(messageList);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isNetworkAvailable(this)){
			// Advances one page before loading, e.g. from 1 to 2.
			pageIndex = pageIndex + 1;
			loadMessages();
		}else{
			finishRefreshDelayed(messageList);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Reads the item through the ListView, so the position already accounts for any header
			// rows the pull-to-refresh list adds.
			Message2 msg = (Message2) ((ListView)parent).getItemAtPosition(position);
			Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
			// Passes the message id and mode to the detail screen, then finishes this one so the
			// detail replaces it.
			intent.putExtra("messageId", msg.getId());
			intent.putExtra("messageMode", msg.getMode());
			startActivity(intent);
			MessageListActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
