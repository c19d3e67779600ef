/*
 * Backs a chat transcript in which each ChatMessage is drawn with either a left or a right bubble
 * layout. getItemViewType and getViewTypeCount tell the list there are two row kinds, and ListView
 * hands getView only a convertView of the same type. Because of that, a reused row was inflated
 * from the layout matching the message being bound, so its holder can be reused without checking
 * sides.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.ChatMessage;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private List<ChatMessage> items;
	private LayoutInflater inflater;

	public ChatAdapter(Context context, List<ChatMessage> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for left messages and 1 for right ones; the list uses these values as indexes
		// into its recycle bins, so they must stay between 0 and getViewTypeCount() - 1.
		return items.get(position).isLeft() ? MessageType.TYPE_LEFT
				: MessageType.TYPE_RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, here the two
		// MessageType constants.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage chatMessage = items.get(position);

		boolean isLeft = chatMessage.isLeft();
		ViewHolder holder = null;
		if (convertView == null) {
			if (isLeft) {
				convertView = inflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = inflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}

			holder = new ViewHolder();
			holder.sendTimeView = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.userNameView = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.chatContentView = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			holder.fromLeft = isLeft;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three texts are set on every bind, so nothing from a recycled message survives.
		holder.sendTimeView.setText(chatMessage.getTime());
		holder.userNameView.setText(chatMessage.getUserName());
		holder.chatContentView.setText(chatMessage.getContent());

		return convertView;
	}

	static class ViewHolder {
		public TextView sendTimeView;
		public TextView userNameView;
		public TextView chatContentView;
		public boolean fromLeft = true;
	}

	/**
	 * View-type values returned by getItemViewType.
	 */
	public static interface MessageType {
		public static final int TYPE_LEFT = 0;
		public static final int TYPE_RIGHT = 1;
	}
}
