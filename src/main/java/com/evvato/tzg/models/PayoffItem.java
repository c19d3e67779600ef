/*
 * Mutable calendar row with month, day and income Strings and a first flag; day and first have
 * setters only, and first defaults to false.
 */
package com.evvato.tzg.models;

/**
 * 回款日历条目
 */
public class PayoffItem {

	private boolean first;
	private String month;
	private String day;
	private String income;

	public void setFirst(boolean first) {
		this.first = first;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}
}
