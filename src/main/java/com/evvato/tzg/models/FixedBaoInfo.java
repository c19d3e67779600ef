/*
 * Mutable fixed-term product record holding a rate, amount limits, sale totals, progress, lock
 * times and investment figures, with amounts and times kept as Strings. Most fields pair a getter
 * with a setter. minAmount is also exposed through getMinInvestAmount and setMinInvestAmount,
 * which share the one field. Unset ints read 0 and Strings null.
 */
package com.evvato.tzg.models;

/**
 * 定期宝
 */
public class FixedBaoInfo {

	private int id;
	private String name;
	private String interestRate;
	private String manageRate;
	private String serviceRate;
	/**
	 * Shared with the MinInvestAmount accessors, so setMinInvestAmount("1000") makes getMinAmount
	 * return "1000" too.
	 */
	private String minAmount;
	private String increaseAmount;
	private int state;
	private int projectState;
	/**
	 * An int with no unit stated in this class; it reads 0 until setPeriod is called.
	 */
	private int period;
	private String total;
	private String sales;
	private String sum;
	private String sumSales;
	private int repayMode;
	/**
	 * Stored, not computed from total, sales or restAmount, so these values stay consistent only
	 * if the caller sets them together.
	 */
	private int percent;
	private String restAmount;
	/**
	 * lockTime and outLockTime are Strings, not epoch values, so ordering them needs parsing in
	 * whatever format they were set with.
	 */
	private String lockTime;
	private String outLockTime;
	private String joinTime;
	/**
	 * A String count, so sorting it as text puts "9" after "10"; parse it before sorting.
	 */
	private String investCount;
	private String investmentIncome;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public void setManageRate(String manageRate) {
		this.manageRate = manageRate;
	}

	public void setServiceRate(String serviceRate) {
		this.serviceRate = serviceRate;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getMinInvestAmount() {
		return minAmount;
	}

	public void setMinInvestAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getIncreaseAmount() {
		return increaseAmount;
	}

	public void setIncreaseAmount(String increaseAmount) {
		this.increaseAmount = increaseAmount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setSumSales(String sumSales) {
		this.sumSales = sumSales;
	}

	public int getRepayMode() {
		return repayMode;
	}

	public void setRepayMode(int repayMode) {
		this.repayMode = repayMode;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getRestAmount() {
		return restAmount;
	}

	public void setRestAmount(String restAmount) {
		this.restAmount = restAmount;
	}

	public String getLockTime() {
		return lockTime;
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	public String getOutLockTime() {
		return outLockTime;
	}

	public void setOutLockTime(String outLockTime) {
		this.outLockTime = outLockTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getInvestCount() {
		return investCount;
	}

	public void setInvestCount(String investCount) {
		this.investCount = investCount;
	}

	public String getInvestmentIncome() {
		return investmentIncome;
	}

	public void setInvestmentIncome(String investmentIncome) {
		this.investmentIncome = investmentIncome;
	}
}
