/*
 * Mutable red-envelope entry with an int type and a separate typeName label, a title, an amount
 * String, and creation and validity times that are each kept as a long beside a String form set on
 * its own.
 */
package com.evvato.tzg.models;

/**
 * 红包
 */
public class RedEnvelope {

	private int id;
	private int type;
	private String title;
	private long createTime;
	private String timeStr;
	private String amount;
	/**
	 * validUntil is a long and expiredTimeStr a separate String; setValidUntil does not update the
	 * String.
	 */
	private long validUntil;
	private String expiredTimeStr;
	private String typeName;
	/**
	 * Has a getter but no setter, so isSelected returns false unless the field is filled by other
	 * means.
	 */
	private boolean selected;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public long getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(long validUntil) {
		this.validUntil = validUntil;
	}

	public void setExpiredTimeStr(String expiredTimeStr) {
		this.expiredTimeStr = expiredTimeStr;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isSelected() {
		return selected;
	}
}
