/*
 * Read-only chat entry; with no setters, userName, time and content stay null and isLeft stays
 * false unless filled by other means.
 */
package com.evvato.tzg.models;

/**
 * 聊天消息
 */
public class ChatMessage {

	private String userName;
	private String time;
	private String content;
	private boolean left;

	public String getUserName() {
		return userName;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public boolean isLeft() {
		return left;
	}
}
