/*
 * Mutable product record in which one field is reachable through several accessor names, for
 * example id, which is read by getId, getSubjectId and getProductId and written by setId and
 * setSubjectId. Because the aliases share storage, the last setter called wins for every alias:
 * setSubjectId(7) after setId(3) makes all three getters return 7. Time fields come as a long and
 * a String that are set independently, so nothing keeps the two in step. Unset ints and longs read
 * 0, booleans false and Strings null.
 */
package com.evvato.tzg.models;

/**
 * 体验标
 */
public class ExperienceProduct {

	private int id;
	/**
	 * code is also returned by getBidId; no setter exists, so both getters return null unless the
	 * field is filled by other means.
	 */
	private String code;
	/**
	 * Written by setName or setVcName and read by getName, getVcName and getSubjectName, so all of
	 * them see the same value.
	 */
	private String name;
	private String shortDesc;
	/**
	 * Set by setAwardsDesc or setVcAwardsDesp and read only through getVcAwardsDesp.
	 */
	private String awardsDesc;
	/**
	 * Shared by getInterestRate, getNumInterestRate and getRate; setNumInterestRate("8.5") makes
	 * all three return "8.5".
	 */
	private String interestRate;
	private String rewardRate;
	/**
	 * Stored on its own, not derived from interestRate and rewardRate, so a rate of 8 plus a
	 * reward of 2 shows "10" only if "10" is set here as well.
	 */
	private String totalRate;
	private String interest;
	/**
	 * Read by getQuota, getIquota and getMinInvest, so the minimum-invest value and the quota can
	 * never differ.
	 */
	private int quota;
	/**
	 * A String behind getActualNum, getIactualNum, getJoinedCount and getInvestorCount, so it must
	 * be parsed before counting.
	 */
	private String actualNum;
	/**
	 * Written by setInvest, setInvestAmount and setNumInvest and read by getNumInvest and
	 * getExperienceMoney.
	 */
	private String invest;
	private int period;
	private long trailerTime;
	private String trailerTimeStr;
	/**
	 * Backs getCollectStart, getStartTime and getCountdownMillis, so the countdown getter returns
	 * the stored start value itself, not a remaining duration: with collectStart 1000,
	 * getCountdownMillis returns 1000 whatever the current time is.
	 */
	private long collectStart;
	private String collectStartStr;
	/**
	 * collectEnd and actualCollectEnd each take three setter names (plain, Time suffix and Dt
	 * prefix), and so do their String forms; none of these four has a getter here.
	 */
	private long collectEnd;
	private String collectEndStr;
	private long actualCollectEnd;
	private String actualCollectEndStr;
	private long repaymentTime;
	private String repaymentTimeStr;
	/**
	 * Read by getPercent and getProgress; no range check is made, so values outside 0 to 100 pass
	 * through.
	 */
	private int percent;
	private int state;
	private int repayMode;
	/**
	 * Independent of the int repayMode: setting repayMode to a new code does not change the String
	 * returned by getIrepayModeStr.
	 */
	private String repayModeStr;
	private String accountType;
	/**
	 * One int read as getRemindStatus, getNotifyStatus and getJoinedFlag, so setJoinedFlag(1) also
	 * makes the remind and notify readings return 1.
	 */
	private int remind;
	/**
	 * Written by setHighlighted or setFirstOfPage and read by isShowCountdown and
	 * isCountdownActive, so setFirstOfPage(true) turns both countdown flags true.
	 */
	private boolean highlighted;
	private String description;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubjectId() {
		return id;
	}

	public int getProductId() {
		return id;
	}

	public void setSubjectId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getBidId() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVcName() {
		return name;
	}

	public String getSubjectName() {
		return name;
	}

	public void setVcName(String name) {
		this.name = name;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public void setVcShortDesp(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public void setAwardsDesc(String awardsDesc) {
		this.awardsDesc = awardsDesc;
	}

	public String getVcAwardsDesp() {
		return awardsDesc;
	}

	public void setVcAwardsDesp(String awardsDesc) {
		this.awardsDesc = awardsDesc;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getNumInterestRate() {
		return interestRate;
	}

	public String getRate() {
		return interestRate;
	}

	public void setNumInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public void setRewardRate(String rewardRate) {
		this.rewardRate = rewardRate;
	}

	public String getNumRewardRate() {
		return rewardRate;
	}

	public void setNumRewardRate(String rewardRate) {
		this.rewardRate = rewardRate;
	}

	public String getTotalRate() {
		return totalRate;
	}

	public void setTotalRate(String totalRate) {
		this.totalRate = totalRate;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setNumInterest(String interest) {
		this.interest = interest;
	}

	public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public int getIquota() {
		return quota;
	}

	public int getMinInvest() {
		return quota;
	}

	public void setIquota(int quota) {
		this.quota = quota;
	}

	public String getActualNum() {
		return actualNum;
	}

	public void setActualNum(String actualNum) {
		this.actualNum = actualNum;
	}

	public String getIactualNum() {
		return actualNum;
	}

	public String getJoinedCount() {
		return actualNum;
	}

	public String getInvestorCount() {
		return actualNum;
	}

	public void setIactualNum(String actualNum) {
		this.actualNum = actualNum;
	}

	public void setInvest(String invest) {
		this.invest = invest;
	}

	public String getNumInvest() {
		return invest;
	}

	public String getExperienceMoney() {
		return invest;
	}

	public void setInvestAmount(String invest) {
		this.invest = invest;
	}

	public void setNumInvest(String invest) {
		this.invest = invest;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getNumPeriod() {
		return period;
	}

	public int getPeriodDays() {
		return period;
	}

	public void setNumPeriod(int period) {
		this.period = period;
	}

	public long getTrailerTime() {
		return trailerTime;
	}

	public void setTrailerTime(long trailerTime) {
		this.trailerTime = trailerTime;
	}

	public void setTrailerTimeStr(String trailerTimeStr) {
		this.trailerTimeStr = trailerTimeStr;
	}

	public long getCollectStart() {
		return collectStart;
	}

	public void setCollectStart(long collectStart) {
		this.collectStart = collectStart;
	}

	public long getStartTime() {
		return collectStart;
	}

	public long getCountdownMillis() {
		return collectStart;
	}

	public void setCollectStartTime(long collectStart) {
		this.collectStart = collectStart;
	}

	public void setCollectStartStr(String collectStartStr) {
		this.collectStartStr = collectStartStr;
	}

	public void setCollectStartTimeStr(String collectStartStr) {
		this.collectStartStr = collectStartStr;
	}

	public void setCollectEnd(long collectEnd) {
		this.collectEnd = collectEnd;
	}

	public void setCollectEndTime(long collectEnd) {
		this.collectEnd = collectEnd;
	}

	public void setDtCollectEnd(long collectEnd) {
		this.collectEnd = collectEnd;
	}

	public void setCollectEndStr(String collectEndStr) {
		this.collectEndStr = collectEndStr;
	}

	public void setCollectEndTimeStr(String collectEndStr) {
		this.collectEndStr = collectEndStr;
	}

	public void setDtCollectEndStr(String collectEndStr) {
		this.collectEndStr = collectEndStr;
	}

	public void setActualCollectEnd(long actualCollectEnd) {
		this.actualCollectEnd = actualCollectEnd;
	}

	public void setActualCollectEndTime(long actualCollectEnd) {
		this.actualCollectEnd = actualCollectEnd;
	}

	public void setDtActualCollectEnd(long actualCollectEnd) {
		this.actualCollectEnd = actualCollectEnd;
	}

	public void setActualCollectEndStr(String actualCollectEndStr) {
		this.actualCollectEndStr = actualCollectEndStr;
	}

	public void setActualCollectEndTimeStr(String actualCollectEndStr) {
		this.actualCollectEndStr = actualCollectEndStr;
	}

	public void setDtActualCollectEndStr(String actualCollectEndStr) {
		this.actualCollectEndStr = actualCollectEndStr;
	}

	public void setRepaymentTime(long repaymentTime) {
		this.repaymentTime = repaymentTime;
	}

	public void setDtRepayment(long repaymentTime) {
		this.repaymentTime = repaymentTime;
	}

	public void setRepaymentTimeStr(String repaymentTimeStr) {
		this.repaymentTimeStr = repaymentTimeStr;
	}

	public void setDtRepaymentStr(String repaymentTimeStr) {
		this.repaymentTimeStr = repaymentTimeStr;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getProgress() {
		return percent;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIstate() {
		return state;
	}

	public int getStatus() {
		return state;
	}

	public void setIstate(int state) {
		this.state = state;
	}

	public void setRepayMode(int repayMode) {
		this.repayMode = repayMode;
	}

	public String getIrepayModeStr() {
		return repayModeStr;
	}

	public void setIrepayModeStr(String repayModeStr) {
		this.repayModeStr = repayModeStr;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getExperienceType() {
		return accountType;
	}

	public String getType() {
		return accountType;
	}

	public void setIaccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public int getRemindStatus() {
		return remind;
	}

	public int getNotifyStatus() {
		return remind;
	}

	public int getJoinedFlag() {
		return remind;
	}

	public void setNotifyStatus(int remind) {
		this.remind = remind;
	}

	public void setJoinedFlag(int remind) {
		this.remind = remind;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isShowCountdown() {
		return highlighted;
	}

	public boolean isCountdownActive() {
		return highlighted;
	}

	public void setFirstOfPage(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
