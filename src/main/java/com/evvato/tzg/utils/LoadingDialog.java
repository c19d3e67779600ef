/*
 * Centered loading dialog built from the CustomProgressDialog style and the custom_progressdialog
 * layout. createLoadingDialog sets the layout that setHintText later searches for its text view.
 */
package com.evvato.tzg.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evvato.tzg.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog createLoadingDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progressdialog);
		// Writes gravity straight into the window's attribute object, without calling
		// setAttributes.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示文字，null 时显示默认的“加载中”
	 */
	public void setHintText(String hint) {
		// findViewById only finds tvLoading after setContentView; a dialog built with the public
		// constructor alone gets null, and the call does nothing.
		TextView hintText = (TextView) findViewById(R.id.tvLoading);
		if (hintText != null) {
			hintText.setText(hint == null ? getContext().getString(R.string.loading) : hint);
		}
	}
}
