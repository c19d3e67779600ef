/*
 * Shows the share board as a full-width, focusable popup in which each of the five platform rows
 * closes the popup when tapped.
 */
package com.evvato.tzg.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvato.tzg.R;

/**
 * 分享面板：微信好友、朋友圈、新浪微博、QQ空间、QQ。
 * 分享服务是替身，不发送内容；点选平台后面板关闭。
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	public SharePopupWindow(Activity activity, String url, String title, String content) {
		this(activity, url, title, content, null);
	}

	public SharePopupWindow(Activity activity, String url, String title, String content, String extra) {
		super(activity.getLayoutInflater().inflate(R.layout.share_board, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		// Every id must exist in the share board layout; a missing one makes findViewById return
		// null and the constructor throw.
		for (int id : new int[] { R.id.rlWechat, R.id.rlWechatCircle, R.id.rlSina, R.id.rlQQZONE, R.id.rlQQ }) {
			getContentView().findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
