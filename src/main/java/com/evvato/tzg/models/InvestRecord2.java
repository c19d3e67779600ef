/*
 * Mutable investment record combining account, project, rate, profit and date fields. investTime
 * is a long, while the repayment and next-repayment dates are preformatted Strings, so they can
 * differ in form. name and projectName are separate fields with their own accessors, so setting
 * one never changes the other. Rates, amounts and profit are Strings that must be parsed before
 * arithmetic.
 */
package com.evvato.tzg.models;

/**
 * 投资记录
 */
public class InvestRecord2 {

	private int id;
	/**
	 * type is a String code and typeName a separate label; setType does not update typeName.
	 */
	private String type;
	private int loginAccountId;
	private String loginAccountName;
	private int subjectId;
	private String totalFinancing;
	private String nextRepayDateStr;
	/**
	 * A String here, unlike the int period of the product classes, so it must be parsed before
	 * comparing.
	 */
	private String period;
	private String name;
	private String projectName;
	private String repaymentDateStr;
	/**
	 * totalInterestRate and otherRate are stored separately; totalInterestRate is not computed
	 * from otherRate or from any base rate.
	 */
	private String totalInterestRate;
	private String otherRate;
	/**
	 * A long that reads 0 until setInvestTime is called.
	 */
	private long investTime;
	private String investAmount;
	private String profit;
	private int state;
	private String dateLabel;
	private String typeName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLoginAccountId(int loginAccountId) {
		this.loginAccountId = loginAccountId;
	}

	public void setLoginAccountName(String loginAccountName) {
		this.loginAccountName = loginAccountName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setTotalFinancing(String totalFinancing) {
		this.totalFinancing = totalFinancing;
	}

	public void setNextRepayDateStr(String nextRepayDateStr) {
		this.nextRepayDateStr = nextRepayDateStr;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRepaymentDateStr() {
		return repaymentDateStr;
	}

	public void setRepaymentDateStr(String repaymentDateStr) {
		this.repaymentDateStr = repaymentDateStr;
	}

	public String getTotalInterestRate() {
		return totalInterestRate;
	}

	public void setTotalInterestRate(String totalInterestRate) {
		this.totalInterestRate = totalInterestRate;
	}

	public String getOtherRate() {
		return otherRate;
	}

	public void setOtherRate(String otherRate) {
		this.otherRate = otherRate;
	}

	public long getInvestTime() {
		return investTime;
	}

	public void setInvestTime(long investTime) {
		this.investTime = investTime;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDateLabel(String dateLabel) {
		this.dateLabel = dateLabel;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
