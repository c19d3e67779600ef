/*
 * Holds one trade record: id, code, numeric type, amount as text, a time as a long next to its
 * display text, and a name. Plain getters and setters, with no checks.
 */
package com.evvato.tzg.models;

/**
 * 交易记录
 */
public class TradeRecord {

	private int id;
	private String code;
	private int type;
	private String amount;
	/**
	 * time and timeText are stored separately; setting one does not update the other.
	 */
	private long time;
	private String timeText;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
