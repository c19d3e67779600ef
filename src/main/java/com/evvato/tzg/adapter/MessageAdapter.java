/*
 * Shows user messages as list rows with a type label, an unread dot, a publish date, a title and
 * an HTML-rendered body. Each call to getView inflates a fresh row rather than reusing
 * convertView, so every row starts from the layout defaults. All binding sits in one try block: an
 * exception stops binding, and the row is returned as filled so far.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.Message2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Message2> messages = null;
	private Context context;
	/**
	 * Formats publish times with year, month and day unit characters; one formatter instance
	 * serves all rows.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MessageAdapter(Context context, List<Message2> datas) {
		this.messages = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public Message2 getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are not recycled; a new one is inflated each time
		try {
			// If inflation itself throws, the catch path returns the convertView passed in, which
			// may be null.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
			Message2 message = getMessage(position);
			// tvMode keeps the layout's text for any mode other than 1 or 2.
			TextView tvMode = (TextView) convertView.findViewById(R.id.tvMode);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			ImageView ivUnRead = (ImageView) convertView
					.findViewById(R.id.ivUnread);
			// Message Type 1 system 2 activities
			if (message.getMode() == 1) {
				tvMode.setText(context.getResources().getString(
						R.string.system_message));
			} else if (message.getMode() == 2) {
				tvMode.setText(context.getResources().getString(
						R.string.activity_announcement));
			}
			// Reading status 1 Unread 2 has read
			if (message.getState() == 1) {
				// Show dot
				ivUnRead.setVisibility(View.VISIBLE);
			} else if (message.getState() == 2) {
				// Disappear
				ivUnRead.setVisibility(View.GONE);
			} else {
				// Any other status is treated as read
				ivUnRead.setVisibility(View.GONE);
			}

			tvDate.setText(dateFormat.format(new Date(message.getPublishTime())));
			// Titles that are empty or the literal string "null" show as blank.
			if (TextUtils.isEmpty(message.getTitle())
					|| message.getTitle().equals("null")) {
				tvTitle.setText("");
			} else {
				tvTitle.setText(message.getTitle());
			}

			if (TextUtils.isEmpty(message.getContent())
					|| message.getContent().equals("null")) {
				tvContent.setText("");
			} else {
				// Content is parsed as HTML, so tags in the body render as formatting rather than
				// as text.
				tvContent.setText(Html.fromHtml(message.getContent()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
