/*
 * Receives the server's current time for a countdown requested by
 * FinancialProductAdapter.fetchServerTime and hands the row's startTime on to CountdownHandler.
 * The shared sServerTime and sServerDate are written before dispatch because the handler subtracts
 * sServerTime from startTime.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Stores the server time in AppConstants.sServerTime, then passes startTime to the handler in
 * a what=1 message.
 */
class ServerTimeCallback extends RequestCallBack<String> {
	final FinancialProductAdapter adapter;
	final Handler handler;
	final Long startTime;
	ServerTimeCallback(FinancialProductAdapter adapter, Handler handler, Long startTime) {
		super();
		this.adapter = adapter;
		this.handler = handler;
		this.startTime = startTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccess(ResponseInfo<String> resultInfo) {
		// The date is kept as year, month and day, joined by Chinese unit characters.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			JSONObject json = new JSONObject(resultInfo.result);
			if (json.has("code")) {
				// A reply without a code, or with a non-zero code, changes nothing, and no
				// countdown starts.
				if (json.getInt("code") == 0) {
					AppConstants.sServerTime = Long.parseLong(json.getString("data"));
					AppConstants.sServerDate = format.format(new Date(AppConstants.sServerTime));
					if (handler != null) {
						Message message = new Message();
						message.what = 1;
						Bundle b = new Bundle();
						b.putLong("startTime", startTime);
						message.setData(b);
						// Calling handleMessage directly runs the countdown setup at once on this
						// callback's thread instead of queuing it.
						handler.handleMessage(message);
					}
				}
			}
		} catch (Exception e) {
			// fall back to the local clock when the server time is unavailable
			AppConstants.sServerTime = System.currentTimeMillis();
			AppConstants.sServerDate = format.format(new Date(AppConstants.sServerTime));
			if (handler != null) {
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();
				b.putLong("startTime", startTime);
				message.setData(b);
				handler.handleMessage(message);
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		
	}
}
