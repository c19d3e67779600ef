/*
 * Mutable coupon entry: rate and cap amount are Strings, expiry and receive times are longs, and
 * status is an int code. The selected flag has its own setter, so each item in a list can be
 * toggled on its own, and it starts false.
 */
package com.evvato.tzg.models;

/**
 * 加息券
 */
public class CouponItem {

	private int id;
	private int ticketAccountId;
	private String interestRate;
	private long expiredTime;
	private boolean selected;
	private int status;
	private String actionTypeName;
	/**
	 * The cap is held as a String, so it must be parsed before comparing, because text order
	 * differs from numeric order ("9" sorts after "10").
	 */
	private String maxInterestAmount;
	/**
	 * An int limit that reads 0 until setMaxInterestDays is called.
	 */
	private int maxInterestDays;
	private long receiveDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTicketAccountId(int ticketAccountId) {
		this.ticketAccountId = ticketAccountId;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getActionTypeName() {
		return actionTypeName;
	}

	public void setActionTypeName(String actionTypeName) {
		this.actionTypeName = actionTypeName;
	}

	public String getMaxInterestAmount() {
		return maxInterestAmount;
	}

	public void setMaxInterestAmount(String maxInterestAmount) {
		this.maxInterestAmount = maxInterestAmount;
	}

	public int getMaxInterestDays() {
		return maxInterestDays;
	}

	public void setMaxInterestDays(int maxInterestDays) {
		this.maxInterestDays = maxInterestDays;
	}

	public long getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(long receiveDate) {
		this.receiveDate = receiveDate;
	}
}
