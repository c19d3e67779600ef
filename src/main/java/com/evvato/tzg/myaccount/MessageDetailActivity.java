/*
 * Shows the detail of one message. onCreate reads messageId and messageMode from the intent and
 * sets the header for system messages (mode 1) or announcements (mode 2). When the device is
 * online, it shows a loading dialog and requests the message. The request goes out only when an
 * account is loaded, a token is stored and a messageId was supplied; otherwise the dialog is
 * closed at once. The reply goes to MessageDetailCallback, and every Back path returns to
 * MessageListActivity.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.models.Message2;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements DialogInterface.OnKeyListener
{

	/* 以下为page元素对象 */

	/**
	 * 标题
	 */
	@ViewInject(R.id.tvHeader)
	private TextView headerText;
	/**
	 * 消息标题文本控件
	 */
	@ViewInject(R.id.tvTitle)
	TextView titleText;
	/**
	 * 消息详标题文本控件
	 */
	@ViewInject(R.id.tvSubTitle)
	TextView subTitleText;
	/**
	 * 时间段
	 */
	@ViewInject(R.id.tvTime)
	private TextView timeText;
	/**
	 * 消息正文
	 */
	@ViewInject(R.id.tvContent)
	TextView contentText;

	/**
	 * 消息ID
	 */
	private int messageId = -1;

	/**
	 * 消息模式, 1:系统消息 2:活动公告
	 */
	private int messageMode = -1;

	/**
	 * 日期格式化对象
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("");

	/**
	 * 消息实体类
	 */
	Message2 messageData = new Message2();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// Binds the annotated views and the llBack click handler; it must follow setContentView.
		ViewUtils.inject(this);

		if (getIntent() != null && getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("messageId"))
			{
				messageId = bundle.getInt("messageId");
			}
			if (bundle.containsKey("messageMode"))
			{
				messageMode = bundle.getInt("messageMode");
			}
		}

		// Any other mode, including the -1 default, leaves the header text from the layout
		// unchanged.
		if (messageMode == 1)
		{
			// 系统消息
			headerText.setText(getResources().getString(R.string.system_message_detail));
		}
		else if (messageMode == 2)
		{
			// 活动公告
			headerText.setText(getResources().getString(R.string.activity_announcement_detail));
		}

		// Offline, no dialog is shown and no request is made, so the text views keep their layout
		// content.
		if (isNetworkAvailable(this))
		{
			// 如果有联网
			showLoading(R.string.loading);
			loadMessageDetail();
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 *            点击控件
	 */
	@OnClick(R.id.llBack)
	private void clickEvent(View view)
	{
		switch (view.getId())
		{
		case R.id.llBack:
			// 返回
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求消息详情
	 */
	private void loadMessageDetail()
	{
		// 判断用户信息和令牌存在以及ID不为-1
		if (AppConstants.sCurrentAccount != null && CommonUtils.getString2("token", null) != null &&
				messageId != -1)
		{
			// 获取消息详情
			HttpUtils http = new HttpUtils();
			// Shares the static cookie store with the login requests, so the cookies they received
			// are sent with this one.
			if (AppConstants.sCookieStore == null)
			{
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject jo = new JSONObject();
			try
			{
				jo.put("messageId", messageId);
				RequestParams requestParam = CommonUtils.buildRequestParams(jo, this);
				// MessageDetailCallback receives this activity, so as a same-package class it can
				// reach the package-visible text views and messageData.
				http.send(HttpRequest.HttpMethod.POST, "https://rest.lender-app.example/credit/messagedetail",
						requestParam, new MessageDetailCallback(this));
			}
			catch (Exception e)
			{
				// Closing the dialog on failure keeps the screen from staying blocked.
				dismissLoading();
				e.printStackTrace();
			}
		}
		else
		{
			// Without an account, a token or a valid id, nothing is requested, but the dialog
			// opened in onCreate still has to be closed here.
			dismissLoading();
		}
	}

	/**
	 * 显示加载层
	 * 
	 * @param layoutId
	 *            资源Id(未使用)
	 */
	public void showLoading(int layoutId)
	{
		try
		{
			helper = LoadingDialog.createLoadingDialog(this);
			// Not cancelable, so Back reaches onKey instead of closing only the dialog.
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if (!isFinishing())
			{
				helper.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载层
	 */
	public void dismissLoading()
	{
		try
		{
			if (helper != null)
			{
				helper.dismiss();
				// Clearing helper makes a second call, such as the one in goBack, do nothing.
				helper = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载层并返回消息列表
	 */
	private void goBack()
	{
		dismissLoading();

		// Always opens a new message list instead of just finishing, whichever screen launched
		// this one.
		Intent intent = new Intent(this, MessageListActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 按键监听
	 * 
	 * @param dialog
	 *            dialog对象
	 * @param keyCode
	 *            键值
	 * @param event
	 *            事件对象
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back on the loading dialog leaves the screen through goBack; every key is reported as
		// handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			goBack();
		}
		return true;
	}

	/**
	 * 按下返回键
	 * 
	 * @param keyCode
	 *            key编号
	 * @param event
	 *            事件对象
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			// Back is consumed after goBack, so the default Back handling does not also run; all
			// other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
