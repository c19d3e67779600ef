/*
 * Mutable message record with a title, subtitle, content, a long publish time and int state and
 * mode codes. publishTime and publishTimeStr are set separately and only the long has a getter, so
 * the String form cannot be read back through this class.
 */
package com.evvato.tzg.models;

/**
 * 消息
 */
public class Message2 {

	private int id;
	private String manageId;
	private int loginAccountId;
	private String title;
	private String subTitle;
	private String content;
	private long publishTime;
	private String publishTimeStr;
	/**
	 * state and mode are independent int codes, both 0 until set; this class does not define what
	 * their values mean.
	 */
	private int state;
	private int mode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setManageId(String manageId) {
		this.manageId = manageId;
	}

	public void setLoginAccountId(int loginAccountId) {
		this.loginAccountId = loginAccountId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
