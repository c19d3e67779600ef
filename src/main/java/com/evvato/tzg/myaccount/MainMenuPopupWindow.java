/*
 * Full-width drop-down menu for moving between the app's main screens. The constructor inflates
 * the menu layout, routes the menu items to this window's onClick, and sizes the window to full
 * width and content height. Each handled item starts its target activity and then finishes the
 * host activity, so the host is removed from the back stack.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.more.MoreActivity;
import com.evvato.tzg.utils.CommonUtils;

/**
 * 主页菜单弹出框
 */
public class MainMenuPopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	
	public MainMenuPopupWindow(Activity activity) {
		super();
		this.activity = activity;
		initMenuView(activity);
	}

	@SuppressLint("InflateParams")
	private void initMenuView(Context context) {

		// Inflated without a parent, so the layout's root parameters are ignored; the window's
		// width and height are set below instead.
		View menuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_login, null);
		menuView.findViewById(R.id.llMainPage).setOnClickListener(this);
		menuView.findViewById(R.id.llMyAccount).setOnClickListener(this);
		menuView.findViewById(R.id.llFinancialProducts).setOnClickListener(this);
		menuView.findViewById(R.id.llMore).setOnClickListener(this);
		menuView.findViewById(R.id.llFind).setOnClickListener(this);
		menuView.findViewById(R.id.btLoginOrRegist).setOnClickListener(this);

		this.setContentView(menuView);
		// 设置宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// llMyAccount is registered above but has no case, so tapping it falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.llMainPage:
			intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.llFinancialProducts:
			intent = new Intent(activity, FinancialPproductsActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.llFind:
			intent = new Intent(activity, FindActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.llMore:
			intent = new Intent(activity, MoreActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.btLoginOrRegist:
			// A stored userType, read with -1 as the missing marker, sends the user straight to
			// login; with no stored type the login-or-register screen opens instead.
			if (CommonUtils.getIntPreference("userType", -1) != -1) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				activity.startActivity(new Intent(activity, LoginOrRegistrationActivity.class));
			}
			activity.finish();
			break;
		default:
			break;
		}
	}

}
