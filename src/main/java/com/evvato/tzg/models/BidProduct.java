/*
 * Mutable holder for one bid product in which many accessors are aliases: differently named
 * getters and setters read and write the same field. Changing a value through any alias changes it
 * for every other name, so a value set through setNotifyStatus is also what getJoinedFlag returns.
 * Each number that also has a Str field keeps the two apart, so setting the number never updates
 * the text, and the reverse. Fields without a getter, such as totalFinancing or collectEnd, can be
 * written but not read back through this class.
 */
package com.evvato.tzg.models;

/**
 * 标的
 */
public class BidProduct {

	/**
	 * Written by setId and setSubjectId, and read by getId, getSubjectId and getProductId.
	 */
	private int id;
	private int projectId;
	private String projectName;
	/**
	 * Written by setProjectCode and read only through getCode and getBidId.
	 */
	private String projectCode;
	private String projectType;
	private String guaranteeId;
	/**
	 * Shared by setName and setVcName, and read by getName and getBidName.
	 */
	private String name;
	private int loginAccountId;
	/**
	 * Shared by setInterestRate and setNumInterestRate, and read by getInterestRate and getRate.
	 * It is a String, so no numeric parsing happens here.
	 */
	private String interestRate;
	/**
	 * setRewardRate and setNumRewardRate write this same field.
	 */
	private String rewardRate;
	private String totalRate;
	private String managementRate;
	/**
	 * setTotalFinancing and setNumTotalFinancing both write it; totalFinancingStr is a separate
	 * field that neither of them touches.
	 */
	private String totalFinancing;
	private String totalFinancingStr;
	/**
	 * valueDateType and valueDateTypeStr are separate, and setting one does not change the other.
	 */
	private int valueDateType;
	private String valueDateTypeStr;
	private String delivery;
	/**
	 * Read by both getMinInvest and getMinInvestAmount.
	 */
	private String minInvest;
	private String maxInvest;
	private String platformFee;
	private int platformFeeType;
	/**
	 * bond is the only double field, and like bondType it has a setter only.
	 */
	private double bond;
	private int bondType;
	/**
	 * setPeriod and setNumPeriod write it; getNumPeriod and getPeriodDays return the same int, 0
	 * until set.
	 */
	private int period;
	/**
	 * trailerTime and trailerTimeStr, like repaymentTime and repaymentTimeStr, are written
	 * independently and have no getters.
	 */
	private long trailerTime;
	private String trailerTimeStr;
	/**
	 * Written by setCollectStart and setCollectStartTime. getStartTime and getCountdownMillis both
	 * return this stored long unchanged, so a value of 1000 gives 1000 from each.
	 */
	private long collectStart;
	/**
	 * Its two setters, setCollectStartStr and setCollectStartTimeStr, write the same text, and
	 * setCollectStart leaves it alone.
	 */
	private String collectStartStr;
	/**
	 * collectEnd, actualCollectEnd and their Str fields each have two setters writing one field,
	 * and no getter.
	 */
	private long collectEnd;
	private String collectEndStr;
	private long actualCollectEnd;
	private String actualCollectEndStr;
	private String actualFinancing;
	/**
	 * Read by getPercent and getProgress.
	 */
	private int percent;
	private String actualExtraInterest;
	private String actualInterest;
	/**
	 * Read by getState and getStatus; the int codes are not defined here.
	 */
	private int state;
	private long repaymentTime;
	private String repaymentTimeStr;
	/**
	 * An int, 0 until set, with no getter.
	 */
	private int contractId;
	private String nextRepayAmount;
	private String nextRepayTimeStr;
	private String createTimeStr;
	private String currentFlow;
	private String approvalFlow;
	/**
	 * mode and repayMode are int codes with setters only; repayModeStr is a separate String.
	 */
	private int mode;
	private int repayMode;
	private String repayModeStr;
	/**
	 * setType writes it; getType, getBidType and getFlagType all return it.
	 */
	private int type;
	private int spinTime;
	/**
	 * One int behind setRemind, setNotifyStatus and setJoinedFlag and behind both matching
	 * getters; there are no separate notify and joined values.
	 */
	private int remind;
	/**
	 * setHighlighted and setFirstOfPage both write this flag, and isShowCountdown and
	 * isCountdownActive both return it.
	 */
	private boolean highlighted;
	/**
	 * Read back only through getHongBaoFlag.
	 */
	private int useRed;
	/**
	 * Read back only through getJiaXiFlag.
	 */
	private int useInterestTicket;
	/**
	 * A String with a getter and a setter, returned exactly as set.
	 */
	private String investmentIncome;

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

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getCode() {
		return projectCode;
	}

	public String getBidId() {
		return projectCode;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public void setGuaranteeId(String guaranteeId) {
		this.guaranteeId = guaranteeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBidName() {
		return name;
	}

	public void setVcName(String name) {
		this.name = name;
	}

	public void setLoginAccountId(int loginAccountId) {
		this.loginAccountId = loginAccountId;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getRate() {
		return interestRate;
	}

	public void setNumInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getRewardRate() {
		return rewardRate;
	}

	public void setRewardRate(String rewardRate) {
		this.rewardRate = rewardRate;
	}

	public void setNumRewardRate(String rewardRate) {
		this.rewardRate = rewardRate;
	}

	public void setTotalRate(String totalRate) {
		this.totalRate = totalRate;
	}

	public void setManagementRate(String managementRate) {
		this.managementRate = managementRate;
	}

	public void setTotalFinancing(String totalFinancing) {
		this.totalFinancing = totalFinancing;
	}

	public void setNumTotalFinancing(String totalFinancing) {
		this.totalFinancing = totalFinancing;
	}

	public void setTotalFinancingStr(String totalFinancingStr) {
		this.totalFinancingStr = totalFinancingStr;
	}

	public void setValueDateType(int valueDateType) {
		this.valueDateType = valueDateType;
	}

	public void setValueDateTypeStr(String valueDateTypeStr) {
		this.valueDateTypeStr = valueDateTypeStr;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getMinInvest() {
		return minInvest;
	}

	public void setMinInvest(String minInvest) {
		this.minInvest = minInvest;
	}

	public String getMinInvestAmount() {
		return minInvest;
	}

	public void setMaxInvest(String maxInvest) {
		this.maxInvest = maxInvest;
	}

	public void setPlatformFee(String platformFee) {
		this.platformFee = platformFee;
	}

	public void setPlatformFeeType(int platformFeeType) {
		this.platformFeeType = platformFeeType;
	}

	public void setBond(double bond) {
		this.bond = bond;
	}

	public void setBondType(int bondType) {
		this.bondType = bondType;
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

	public void setTrailerTime(long trailerTime) {
		this.trailerTime = trailerTime;
	}

	public void setTrailerTimeStr(String trailerTimeStr) {
		this.trailerTimeStr = trailerTimeStr;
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

	public void setCollectEndStr(String collectEndStr) {
		this.collectEndStr = collectEndStr;
	}

	public void setCollectEndTimeStr(String collectEndStr) {
		this.collectEndStr = collectEndStr;
	}

	public void setActualCollectEnd(long actualCollectEnd) {
		this.actualCollectEnd = actualCollectEnd;
	}

	public void setActualCollectEndTime(long actualCollectEnd) {
		this.actualCollectEnd = actualCollectEnd;
	}

	public void setActualCollectEndStr(String actualCollectEndStr) {
		this.actualCollectEndStr = actualCollectEndStr;
	}

	public void setActualCollectEndTimeStr(String actualCollectEndStr) {
		this.actualCollectEndStr = actualCollectEndStr;
	}

	public void setActualFinancing(String actualFinancing) {
		this.actualFinancing = actualFinancing;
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

	public void setActualExtraInterest(String actualExtraInterest) {
		this.actualExtraInterest = actualExtraInterest;
	}

	public void setActualInterest(String actualInterest) {
		this.actualInterest = actualInterest;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return state;
	}

	public void setRepaymentTime(long repaymentTime) {
		this.repaymentTime = repaymentTime;
	}

	public void setRepaymentTimeStr(String repaymentTimeStr) {
		this.repaymentTimeStr = repaymentTimeStr;
	}

	public void setContractId(int contractId) {
		this.contractId = contractId;
	}

	public void setNextRepayAmount(String nextRepayAmount) {
		this.nextRepayAmount = nextRepayAmount;
	}

	public void setNextRepayTimeStr(String nextRepayTimeStr) {
		this.nextRepayTimeStr = nextRepayTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public void setCurrentFlow(String currentFlow) {
		this.currentFlow = currentFlow;
	}

	public void setApprovalFlow(String approvalFlow) {
		this.approvalFlow = approvalFlow;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRepayMode(int repayMode) {
		this.repayMode = repayMode;
	}

	public void setRepayModeStr(String repayModeStr) {
		this.repayModeStr = repayModeStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBidType() {
		return type;
	}

	public int getFlagType() {
		return type;
	}

	public void setSpinTime(int spinTime) {
		this.spinTime = spinTime;
	}

	public void setRemind(int remind) {
		this.remind = remind;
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

	public void setUseRed(int useRed) {
		this.useRed = useRed;
	}

	public int getHongBaoFlag() {
		return useRed;
	}

	public void setUseInterestTicket(int useInterestTicket) {
		this.useInterestTicket = useInterestTicket;
	}

	public int getJiaXiFlag() {
		return useInterestTicket;
	}

	public String getInvestmentIncome() {
		return investmentIncome;
	}

	public void setInvestmentIncome(String investmentIncome) {
		this.investmentIncome = investmentIncome;
	}
}
