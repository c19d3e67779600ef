/*
 * Mutable repayment record that ties a project (name, projectName, projectCode) and an
 * investRecordId to its scheduled and actual repayment. Each time comes twice, as a long
 * (repayTime, actualRepayTime) and as a String date (repayDate, actualRepayDate), and the two are
 * set independently. Principal and interest are Strings.
 */
package com.evvato.tzg.models;

/**
 * 回款记录
 */
public class InvestRecord3 {

	private int id;
	private int loginAccountId;
	private int subjectId;
	private String name;
	private String projectName;
	private String projectCode;
	/**
	 * An int reference stored as given; nothing here checks that a matching record exists.
	 */
	private int investRecordId;
	private String repayDate;
	private long repayTime;
	/**
	 * Independent of repayTime: setting one leaves the other at its earlier value, which is 0 by
	 * default.
	 */
	private long actualRepayTime;
	private String actualRepayDate;
	/**
	 * repayCorpus and repayInterest are separate Strings, so a total must be computed by parsing:
	 * "100" and "5" give 105, not "1005" as concatenation would.
	 */
	private String repayCorpus;
	private String repayInterest;
	private String bidType;

	public void setId(int id) {
		this.id = id;
	}

	public void setLoginAccountId(int loginAccountId) {
		this.loginAccountId = loginAccountId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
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

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public int getInvestRecordId() {
		return investRecordId;
	}

	public void setInvestRecordId(int investRecordId) {
		this.investRecordId = investRecordId;
	}

	public String getRepayDate() {
		return repayDate;
	}

	public void setRepayDate(String repayDate) {
		this.repayDate = repayDate;
	}

	public long getRepayTime() {
		return repayTime;
	}

	public void setRepayTime(long repayTime) {
		this.repayTime = repayTime;
	}

	public long getActualRepayTime() {
		return actualRepayTime;
	}

	public void setActualRepayTime(long actualRepayTime) {
		this.actualRepayTime = actualRepayTime;
	}

	public void setActualRepayDate(String actualRepayDate) {
		this.actualRepayDate = actualRepayDate;
	}

	public String getRepayCorpus() {
		return repayCorpus;
	}

	public void setRepayCorpus(String repayCorpus) {
		this.repayCorpus = repayCorpus;
	}

	public String getRepayInterest() {
		return repayInterest;
	}

	public void setRepayInterest(String repayInterest) {
		this.repayInterest = repayInterest;
	}

	public void setBidType(String bidType) {
		this.bidType = bidType;
	}
}
