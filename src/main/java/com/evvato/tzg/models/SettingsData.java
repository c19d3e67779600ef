/*
 * Carries the details of one subject. Most amounts and rates are text, while rateLow, rateHigh and
 * extraRate are doubles. Several moments are stored twice, as a long and as a text form (trailer,
 * collectStart, collectEnd, actualCollectEnd), and each half has its own setter.
 * AppConstants.sCurrentSubject holds the instance the screens share.
 */
package com.evvato.tzg.models;

/**
 * 标的详情
 */
public class SettingsData {

	/**
	 * subjectId and projectId are separate keys, and neither is derived from the other here.
	 */
	private int subjectId;
	private int projectId;
	private String projectName;
	private String vcName;
	private String guaranteeName;
	private String investmentIncome;
	private int type;
	private String repayModeStr;
	private String totalFinancing;
	/**
	 * The discount text, discountType and discountAmount are separate fields. discountType,
	 * discountAmount and gift have getters but no setter in this class.
	 */
	private String discount;
	private String actualFinancing;
	private String minInvest;
	private String delivery;
	private String maxInvest;
	private String interestRate;
	private String rewardRate;
	private String valueDateType;
	private int period;
	/**
	 * The long and its text form are set independently, so nothing here keeps trailer and
	 * trailerStr matching; the same holds for the other long/text pairs.
	 */
	private long trailer;
	private String trailerStr;
	private long collectStart;
	private String collectStartStr;
	private long collectEnd;
	private String collectEndStr;
	private long actualCollectEnd;
	private String actualCollectEndStr;
	private int state;
	private int remind;
	/**
	 * useRed and useInterestTicket are ints rather than booleans, and this class gives their
	 * values no meaning.
	 */
	private int useRed;
	private int useInterestTicket;
	private double rateLow;
	private double rateHigh;
	private double extraRate;
	private String gift;
	private int discountType;
	private String discountAmount;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getVcName() {
		return vcName;
	}

	public void setVcName(String vcName) {
		this.vcName = vcName;
	}

	public String getGuaranteeName() {
		return guaranteeName;
	}

	public void setGuaranteeName(String guaranteeName) {
		this.guaranteeName = guaranteeName;
	}

	public String getInvestmentIncome() {
		return investmentIncome;
	}

	public void setInvestmentIncome(String investmentIncome) {
		this.investmentIncome = investmentIncome;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Reads the same type field as getType, so setType changes what both return.
	 */
	public int getSubjectType() {
		return type;
	}

	public String getRepayModeStr() {
		return repayModeStr;
	}

	public void setRepayModeStr(String repayModeStr) {
		this.repayModeStr = repayModeStr;
	}

	public String getTotalFinancing() {
		return totalFinancing;
	}

	public void setTotalFinancing(String totalFinancing) {
		this.totalFinancing = totalFinancing;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getActualFinancing() {
		return actualFinancing;
	}

	public void setActualFinancing(String actualFinancing) {
		this.actualFinancing = actualFinancing;
	}

	public String getMinInvest() {
		return minInvest;
	}

	public void setMinInvest(String minInvest) {
		this.minInvest = minInvest;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getMaxInvest() {
		return maxInvest;
	}

	public void setMaxInvest(String maxInvest) {
		this.maxInvest = maxInvest;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getRewardRate() {
		return rewardRate;
	}

	public void setRewardRate(String rewardRate) {
		this.rewardRate = rewardRate;
	}

	public String getValueDateType() {
		return valueDateType;
	}

	public void setValueDateType(String valueDateType) {
		this.valueDateType = valueDateType;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public long getTrailer() {
		return trailer;
	}

	public void setTrailer(long trailer) {
		this.trailer = trailer;
	}

	public void setTrailerStr(String trailerStr) {
		this.trailerStr = trailerStr;
	}

	public long getCollectStart() {
		return collectStart;
	}

	public void setCollectStart(long collectStart) {
		this.collectStart = collectStart;
	}

	public void setCollectStartStr(String collectStartStr) {
		this.collectStartStr = collectStartStr;
	}

	public void setCollectEnd(long collectEnd) {
		this.collectEnd = collectEnd;
	}

	public String getCollectEndStr() {
		return collectEndStr;
	}

	public void setCollectEndStr(String collectEndStr) {
		this.collectEndStr = collectEndStr;
	}

	public void setActualCollectEnd(long actualCollectEnd) {
		this.actualCollectEnd = actualCollectEnd;
	}

	public void setActualCollectEndStr(String actualCollectEndStr) {
		this.actualCollectEndStr = actualCollectEndStr;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRemind() {
		return remind;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public int getUseRed() {
		return useRed;
	}

	public void setUseRed(int useRed) {
		this.useRed = useRed;
	}

	public int getUseInterestTicket() {
		return useInterestTicket;
	}

	public void setUseInterestTicket(int useInterestTicket) {
		this.useInterestTicket = useInterestTicket;
	}

	public double getRateLow() {
		return rateLow;
	}

	public void setRateLow(double rateLow) {
		this.rateLow = rateLow;
	}

	public double getRateHigh() {
		return rateHigh;
	}

	public void setRateHigh(double rateHigh) {
		this.rateHigh = rateHigh;
	}

	public void setExtraRate(double extraRate) {
		this.extraRate = extraRate;
	}

	public String getGift() {
		return gift;
	}

	public int getDiscountType() {
		return discountType;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}
}
