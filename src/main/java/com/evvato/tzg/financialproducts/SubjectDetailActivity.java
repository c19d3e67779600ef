/*
 * Shows one investment subject, or one experience subject when bidType is 2, and lets the user
 * start investing in it. onCreate takes the ids from the intent extras, or from
 * AppConstants.sCurrentSubject when they are absent, then posts a JSON request; the response
 * callback fills the views through the fill and show methods. Many view and state fields are
 * static, so static methods and callbacks reach the views and data of the most recently created
 * instance. Every request shares AppConstants.sCookieStore, which is created on first use. The
 * invest button acts on buttonState, and the back key steps back through the payment popups before
 * leaving the screen.
 */
package com.evvato.tzg.financialproducts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.models.CouponItem;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.models.SettingsData;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.recharge.RechargeActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Detail screen for one subject. bidType 2 shows the experience subject held in
 * AppConstants.sExperienceProduct; any other value loads a regular subject by subjectId. Static fields
 * are shared by all instances, and the most recently created one wins.
 */
public class SubjectDetailActivity extends BaseActivity {
	/**
	 * handleBack uses fromId to pick the screen to return to. Any value other than 1 or 2,
	 * including the default -1, returns to FinancialPproductsActivity. The value is also passed on
	 * to the description screens.
	 */
	private int fromId = -1; // usually fromId = 1 means came from main
								// activity, fromId = 2 means came from category
								// activity
	public static int subjectId = -1;
	public int projectId = -1;

	/**
	 * Static, so when the extras carry no bidType the value left by an earlier instance stays in
	 * force. A value of 2 takes the experience path in onCreate, handleBack and the invest click.
	 */
	public static int bidType = -1;

	/**
	 * Set in onCreate to the instance being created. requestSubjectStatus uses it as the request
	 * context, and the popup code uses it to reach the window's decor view.
	 */
	static Context appContext;
	static Activity hostActivity;
	/**
	 * Static and null until a detail response is stored. Several methods test it for null, but
	 * updateGiftVisibility and the invest click read it without a check.
	 */
	static SettingsData subjectInfo;
	/**
	 * Target of the progress bar animation, on a 0 to 100 scale. fillExperienceInfo sets it, and
	 * refreshProgress animates toward it.
	 */
	int progressPercent = 0;

	public int pageIndex = 0;

	public int investStatus = -1;
	public int experienceStatus = -1;
	/**
	 * Besides 1, 2 and 3, the invest click treats 4 as "show the transaction tip popup", and
	 * onRestart re-syncs server time only when the value is 10.
	 */
	static int buttonState = -1; // 按钮的状态（1投资/2登录/3充值）

	public ArrayList<CouponItem> investRecords = null;

	public String payCode;
	public String payAmount;
	public String payToken;
	/**
	 * Each popup field holds the last popup of its kind that was created. handleBack tests them in
	 * a fixed order and acts only on the first one it finds showing.
	 */
	public InvestConfirmPopup2 investPopup;
	public SubjectUpdatePayPopup redPacketPopup;
	public SubjectModifyPhonePasswordPopup paymentPopup;
	public SubjectResetPayPasswordPopup warnPopup;
	public SubjectSetPasswordSuccessPopup termPopup;
	public TransactionTipPopup passwordPopup;
	public SubjectFastPayPopup bankPopup;
	public SubjectTransactionPasswordPopup cipherPopup;
	public SubjectPaymentCipherPopup loginPopup;
	public SubjectPasswordInputPopup confirmPopup;
	public SubjectSetPasswordSuccessPopup2 agreementPopup;
	public SubjectVerifyPhonePopup experiencePopup;
	public SubjectSetPasswordPopup giftPopup;
	public PhoneTransactionPopup repaymentPopup;
	public RewardChoosePopup servicePopup;
	public CouponListPopup helpPopup;
	static int pendingState = 0;

	/** 项目的简称和短描述 */
	@ViewInject(R.id.tvProjectName)
	private TextView projectNameText;

	/** 项目的标签图标 */
	@ViewInject(R.id.iv1)
	private ImageView tagIcon1;
	@ViewInject(R.id.iv2)
	private ImageView tagIcon2;
	@ViewInject(R.id.iv3)
	private ImageView tagIcon3;

	/** 分隔线 */
	@ViewInject(R.id.vLine4)
	View divider4;
	@ViewInject(R.id.vLine5)
	View divider5;
	@ViewInject(R.id.vLine6)
	private View divider6;
	@ViewInject(R.id.vLine1)
	private View divider1;

	/** 项目描述 */
	@ViewInject(R.id.rlProjectDescription)
	private RelativeLayout projectDescriptionLayout;
	@ViewInject(R.id.vLine8)
	private View divider8;

	/** 投资记录 */
	@ViewInject(R.id.rlInvestmentRecord)
	private RelativeLayout investmentRecordLayout;
	@ViewInject(R.id.vLine9)
	private View divider9;

	/** 还款计划 */
	@ViewInject(R.id.rlRepaymentPlan)
	private RelativeLayout repaymentPlanLayout;

	/** 起息日期的显示 */
	@ViewInject(R.id.tvValueDateString)
	private TextView valueDateStringText;

	/** 体验标介绍 */
	@ViewInject(R.id.rlExperienceIntroduction)
	private RelativeLayout experienceIntroLayout;

	/** 垫付机构 */
	@ViewInject(R.id.tvGuarantee)
	TextView guaranteeText;

	/**
	 * These injected views are static, so they refer to the views of the most recently injected
	 * instance. That is what lets static code paths change them.
	 */
	@ViewInject(R.id.llInvestBottom)
	static LinearLayout investBottomLayout;
	@ViewInject(R.id.btnInvestment)
	static Button investButton;

	@ViewInject(R.id.etInvestNum)
	static EditText investNumInput;

	/** 礼品 */
	@ViewInject(R.id.llGift)
	private static LinearLayout giftLayout;
	@ViewInject(R.id.tvGift)
	private static TextView giftText;
	@ViewInject(R.id.ivGift)
	private ImageView giftIcon;

	@ViewInject(R.id.rlGuarantee)
	RelativeLayout guaranteeLayout;
	/**
	 * Created lazily in onCreate. imageOptions asks for ARGB_8888 bitmaps, which is full colour
	 * with alpha.
	 */
	private BitmapUtils imageLoader;
	private BitmapDisplayConfig imageOptions;

	@ViewInject(R.id.tvNumTotalFinancing)
	TextView totalFinancingText;
	@ViewInject(R.id.tvNumTotalFinancingString)
	private TextView totalFinancingLabel;
	@ViewInject(R.id.tvProfit)
	TextView profitText;
	@ViewInject(R.id.pbProgress)
	private ProgressBar progressBar;
	@ViewInject(R.id.tvAnnualisedRates)
	TextView annualisedRateText;
	@ViewInject(R.id.tvProgress)
	TextView progressText;
	@ViewInject(R.id.tvProgress1)
	TextView progressText1;
	@ViewInject(R.id.tvMinInvest)
	TextView minInvestText;
	@ViewInject(R.id.tvPaymentOptions)
	TextView paymentOptionsText;
	@ViewInject(R.id.tvFinancialPeriod)
	TextView financialPeriodText;
	@ViewInject(R.id.rlValueDate)
	private RelativeLayout valueDateLayout; // 起息日期
	@ViewInject(R.id.tvValueDate)
	TextView valueDateText;
	@ViewInject(R.id.rlFinishDate)
	private RelativeLayout finishDateLayout; // 兑付期限
	@ViewInject(R.id.tvFinishDate)
	TextView finishDateText;
	@ViewInject(R.id.ivNewFlag)
	private ImageView newFlagIcon;

	/** 预约提醒 */
	@ViewInject(R.id.btnWarn)
	Button warnButton;
	@ViewInject(R.id.rlWaitStart)
	static RelativeLayout waitStartLayout;
	@ViewInject(R.id.tvWaitStart)
	static TextView waitStartText;

	@ViewInject(R.id.sv)
	static ScrollView scrollView;
	@ViewInject(R.id.llCalculatorProfit)
	static LinearLayout calculatorProfitLayout; // 收益计算器
	@ViewInject(R.id.tvCalculatorProfit)
	static TextView calculatorProfitText;

	/**
	 * Kept so that refreshProgress can cancel an animation that is still running before it starts
	 * a new one.
	 */
	private ObjectAnimator progressAnimator;

	/** 灰色遮罩层, 暗化项目详情页面 */
	@ViewInject(R.id.maskLayer)
	public TextView maskView;

	/** 投资金额 */
	public String investAmountInput;

	/**
	 * The invest click refuses any input above this value. Together with min, it also decides when
	 * the user must invest exactly this amount.
	 */
	double maxInvestAmount;
	/**
	 * onCreate resets this to "" for regular subjects. When it is non-empty, the invest click uses
	 * it as the upper limit, and as the amount to send if the user typed nothing.
	 */
	public static String defaultInvestAmount;
	/**
	 * A single object reused by parseSubjectDetail. After the first successful parse,
	 * AppConstants.sExperienceProduct points at this same object.
	 */
	ExperienceProduct experienceSubject = new ExperienceProduct();
	private int financialCategoryId = 0;
	/**
	 * Popup size in pixels, computed once in onCreate from the screen height.
	 */
	public int popupHeight;
	public int popupWidth;
	/**
	 * Expected interest for the experience subject's own invest amount, computed in
	 * fillExperienceInfo.
	 */
	static double experienceInterest = 0;

	/**
	 * Two date patterns, one with slashes and one with dashes, for formatting dates.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat slashDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The call order matters: the layout is set, the views are injected, the statics are bound,
	 * the extras are read, and only then does a request go out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_detail);
		// Injection must follow setContentView. Every @ViewInject field stays null until it runs.
		ViewUtils.inject(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Both popup sizes come from the screen height and are capped at 480 dp and 400 dp.
		// Example: for a 600 px tall screen that pxToDp reports as 400 dp, popupWidth falls back
		// to 600 px and popupHeight becomes dpToPx(400).
		int height = wm.getDefaultDisplay().getHeight();
		int dpHeight = DensityUtil.pxToDp(height);
		if (dpHeight >= 480) {
			popupWidth = DensityUtil.dpToPx(480);
		} else {
			popupWidth = height;
		}
		if (dpHeight >= 400) {
			popupHeight = DensityUtil.dpToPx(400);
		} else {
			popupHeight = height;
		}
		// Focus is moved to the title, so the amount EditText does not hold focus when the screen
		// opens.
		projectNameText.setFocusable(true);
		projectNameText.setFocusableInTouchMode(true);
		projectNameText.requestFocus();
		// This rebinds the static references to this instance, so static callbacks now act on this
		// screen's views.
		appContext = this;
		hostActivity = this;
		progressPercent = 0;

		if (imageLoader == null) {
			imageLoader = new BitmapUtils(this);
		}
		imageOptions = new BitmapDisplayConfig();
		imageOptions.setBitmapConfig(Bitmap.Config.ARGB_8888);
		// Extras override the static fields only for the keys that are present. Missing keys keep
		// the values from a previous instance.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.containsKey("fromId")) {
				fromId = extras.getInt("fromId");
			}
			if (extras.containsKey("financialCategoryId")) {
				financialCategoryId = extras.getInt("financialCategoryId");
			}
			if (extras.containsKey("bidType")) {
				bidType = extras.getInt("bidType");
			}
			// Subject and project ids are read only for bidType -1 or 1. They fall back to sCurrentSubject
			// when the extras lack them.
			if (bidType == -1 || bidType == 1) {
				if (extras.containsKey("subjectId")) {
					subjectId = extras.getInt("subjectId");
				} else if (AppConstants.sCurrentSubject != null) {
					subjectId = AppConstants.sCurrentSubject.getSubjectId();
				}
				if (extras.containsKey("projectId")) {
					projectId = extras.getInt("projectId");
				} else if (AppConstants.sCurrentSubject != null) {
					projectId = AppConstants.sCurrentSubject.getProjectId();
				}
			}
		} else if (AppConstants.sCurrentSubject != null) {
			// With no extras at all, both ids come from the current subject, and bidType keeps its
			// earlier value.
			subjectId = AppConstants.sCurrentSubject.getSubjectId();
			projectId = AppConstants.sCurrentSubject.getProjectId();
		}
		// Without a network connection no loading dialog is shown and no request is sent, so the
		// views keep their layout defaults.
		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			if (bidType == 2) {
				loadExperienceDetail();
			} else {
				// The amount watcher is attached only for regular subjects, since the experience
				// path never reads the input.
				investNumInput.addTextChangedListener(new SubjectAmountTextWatcher(
						this));
				loadSubjectDetail();
				// The request runs asynchronously, so this reset happens before the detail
				// callback runs.
				defaultInvestAmount = "";
			}
		}
	}

	/**
	 * Three parallel arrays of amount steps: the start of each step, its end, and the profit at
	 * its start. calculateProfit returns null while they are null.
	 */
	Double[] rateStepStart = null;
	Double[] rateStepEnd = null;
	Double[] rateStepValue = null;

	/**
	 * Scales the profit of the matching step in proportion to the amount. Example: with starts
	 * [1000, 5000], ends [5000, 10000] and values [10, 60], an amount of 500 gives 10 × 0.5 = 5,
	 * 3000 gives 10 × 3 = 30, and 12000 gives 60 × 12000 / 5000 = 144.
	 */
	Double calculateProfit(Double num) {
		// An amount of zero or less, or step data that has not loaded, returns null instead of a
		// number.
		if (num <= 0 || rateStepStart == null) {
			return null;
		}
		// Below the first step, the first step's value is scaled down by amount over start.
		if (num < rateStepStart[0]) {
			double investPercentageInStep = num / rateStepStart[0];
			return rateStepValue[0] * investPercentageInStep;
		} else if (num >= rateStepEnd[rateStepEnd.length - 1]) {
			// At or above the last end, the last step's value is scaled up by amount over the last
			// start.
			double investPercentageInStep = num
					/ rateStepStart[rateStepStart.length - 1];
			return rateStepValue[rateStepValue.length - 1]
					* investPercentageInStep;
		} else {
			for (int i = 0; i < rateStepEnd.length; i++) {
				if (num >= rateStepStart[i] && num < rateStepEnd[i]) {
					// A step that starts at 0 cannot be scaled by division. Instead it uses the
					// subject's investmentIncome per 10000, with commas removed. Example: an
					// income of "12.5" and an amount of 2000 give 2000 / 10000 × 12.5 = 2.5.
					if (rateStepStart[i] == 0) {
						double totalProfit = num
								/ 10000.0
								* Double.parseDouble(subjectInfo.getInvestmentIncome().replace(
										",", ""));
						return totalProfit;
					}
					double investPercentageInStep = num / rateStepStart[i];
					return rateStepValue[i] * investPercentageInStep;
				}
			}
		}
		// Reached when the amount falls in a gap between steps, with no step that contains it.
		return null;
	}

	/**
	 * Resets the bar to 0 and animates it to progressPercent over 1000 ms. It acts only when
	 * subject data exists or the page is in experience mode.
	 */
	final void refreshProgress() {
		if (subjectInfo != null || bidType == 2) {
			if (progressAnimator != null) {
				progressAnimator.cancel();
			}
			progressBar.setProgress(0);
			animateProgress(progressBar, null, progressPercent, 1000);
		}
	}

	/**
	 * The title is the project name followed by vcName. The code only turns the three tag icons on
	 * and never hides them.
	 */
	final void showSubjectTitle() {
		if (subjectInfo != null) {
			projectNameText.setText(subjectInfo.getProjectName() + subjectInfo.getVcName());

			// Type 7 shows the first tag. The red-packet and interest-ticket flags, each equal to
			// 1, show the other two.
			if (subjectInfo.getSubjectType() == 7) {
				tagIcon1.setVisibility(View.VISIBLE);
			}
			if (subjectInfo.getUseRed() == 1) {
				tagIcon2.setVisibility(View.VISIBLE);
			}
			if (subjectInfo.getUseInterestTicket() == 1) {
				tagIcon3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Picks a corner flag by subject type: 2 and 4 new, 3 event, 6 hot, 5 killing. Type 1 and any
	 * other type hide it.
	 */
	final void updateFlagIcon() {
		if (subjectInfo != null) {
			if (subjectInfo.getSubjectType() == 1) {
				newFlagIcon.setVisibility(View.GONE);
			} else if (subjectInfo.getSubjectType() == 2
					|| subjectInfo.getSubjectType() == 4) {
				newFlagIcon.setVisibility(View.VISIBLE);
				// States 10 and 11 get the coloured drawable, and every other state gets the grey
				// variant.
				if (subjectInfo.getState() == 10 || subjectInfo.getState() == 11) {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.flag_new2));
				} else {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.flag_new_gray2));
				}
			} else if (subjectInfo.getSubjectType() == 3) {
				newFlagIcon.setVisibility(View.VISIBLE);
				if (subjectInfo.getState() == 10 || subjectInfo.getState() == 11) {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.flag_event2));
				} else {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.flag_event_gray2));
				}
			} else if (subjectInfo.getSubjectType() == 6) {
				newFlagIcon.setVisibility(View.VISIBLE);
				if (subjectInfo.getState() == 10 || subjectInfo.getState() == 11) {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.hot_red2));
				} else {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.hot_gray2));
				}
			} else if (subjectInfo.getSubjectType() == 5) {
				newFlagIcon.setVisibility(View.VISIBLE);
				if (subjectInfo.getState() == 10 || subjectInfo.getState() == 11) {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.killing_green2));
				} else {
					newFlagIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.killing_gray2));
				}
			} else {
				newFlagIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * subjectInfo must be non-null on entry, because getGift is read before the later null test.
	 */
	final void updateGiftVisibility() {
		// 是否有礼品
		if (!TextUtils.isEmpty(subjectInfo.getGift())) {
			// A non-empty gift text wins. A type 7 subject without a gift shows the fixed text and
			// the gift icon, and any other subject hides the gift row.
			giftText.setText(subjectInfo.getGift());  // 先显示数据库字段“礼品”
		} else if (subjectInfo.getSubjectType() == 7) {
			giftText.setText("了解多财");
			giftIcon.setVisibility(View.VISIBLE);
		} else {
			giftLayout.setVisibility(View.GONE);
		}
		// 隐藏：项目描述、投资记录、还款计划
		if (subjectInfo != null && subjectInfo.getState() == 13) {
			// State 13 hides the description, investment record and repayment plan rows together
			// with their dividers.
			divider6.setVisibility(View.GONE);
			divider8.setVisibility(View.GONE);
			divider9.setVisibility(View.GONE);
			projectDescriptionLayout.setVisibility(View.GONE);
			investmentRecordLayout.setVisibility(View.GONE);
			repaymentPlanLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the page entirely from AppConstants.sExperienceProduct and hides the regular-subject rows.
	 */
	final void fillExperienceInfo() {
		// The title prefix depends on experienceType: "1" and "2" select their own strings, and
		// anything else, including null, uses the generic one.
		if (AppConstants.sExperienceProduct != null) {
			if (AppConstants.sExperienceProduct.getExperienceType() != null
					&& AppConstants.sExperienceProduct.getExperienceType().equals("1")) {
				projectNameText.setText(getResources().getString(
						R.string.experience1)
						+ AppConstants.sExperienceProduct.getVcName());
			} else if (AppConstants.sExperienceProduct.getExperienceType() != null
					&& AppConstants.sExperienceProduct.getExperienceType().equals("2")) {
				projectNameText.setText(getResources().getString(
						R.string.experience2)
						+ AppConstants.sExperienceProduct.getVcName());
			} else {
				projectNameText.setText(getResources()
						.getString(R.string.experience)
						+ AppConstants.sExperienceProduct.getVcName());
			}
		} else {
			projectNameText.setText(getResources().getString(R.string.experience));
		}
		// The flag is coloured for istate 10 or 11 and grey otherwise, in the same way as for
		// regular subjects.
		newFlagIcon.setVisibility(View.VISIBLE);
		if (AppConstants.sExperienceProduct.getIstate() == 10
				|| AppConstants.sExperienceProduct.getIstate() == 11) {
			newFlagIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.flag_experience2));
		} else {
			newFlagIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.flag_experience_gray2));
		}
		// The rate is built as HTML with five nested big tags. If parsing fails, the rate text is
		// left as it was.
		try {
			String s = "<font color='#ffffff'><big><big><big><big><big>"
					+ AppConstants.MONEY_FORMAT.format(Double
							.parseDouble(AppConstants.sExperienceProduct.getNumInterestRate()))
					+ "</big></big></big></big></big></font>"
					+ "<font color='#ffffff'><big><big>%</big></big></font>";
			// The reward rate counts only when it is present, non-empty and not the text "null".
			// It is appended as "+x%" only when it is greater than zero.
			double salaryRate = 0;
			if (AppConstants.sExperienceProduct.getNumRewardRate() != null
					&& !AppConstants.sExperienceProduct.getNumRewardRate().equals("null")
					&& !AppConstants.sExperienceProduct.getNumRewardRate().equals("")) {
				salaryRate = Double.parseDouble(AppConstants.sExperienceProduct
						.getNumRewardRate());
			}
			if (salaryRate > 0) {
				s += "<font color='#ffffff'><big><big>+"
						+ (AppConstants.MONEY_FORMAT.format(salaryRate) + "%</big></big></font>");
			}
			annualisedRateText.setText(Html.fromHtml(s));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For experience subjects, the total-financing slot shows the number of places instead of
		// an amount.
		totalFinancingText
				.setText(AppConstants.sExperienceProduct.getIquota() + "名");
		totalFinancingLabel.setText("体验名额");

		financialPeriodText.setText(AppConstants.sExperienceProduct.getNumPeriod() + "天");

		// 预期收益
		try {
			// The profit shown is for 10000 over numPeriod days. Example: totalRate "7.3" over 10
			// days gives 10000 × 7.3 / 365 × 10 / 100 = 20. With numInvest "5000",
			// experienceInterest becomes 20 × 5000 / 10000 = 10.
			double interest = 10000
					* Double.parseDouble(AppConstants.sExperienceProduct.getTotalRate()) / 365
					* AppConstants.sExperienceProduct.getNumPeriod() / 100;
			experienceInterest = interest
					* Double.parseDouble(AppConstants.sExperienceProduct.getNumInvest()) / 10000;
			profitText.setText(AppConstants.MONEY_FORMAT.format(interest)
					.replace("￥", "")
					+ "元");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// istate 10 forces 0%, istate 12 or 13 forces 100%, and any other state uses the server's
		// percent.
		if (AppConstants.sExperienceProduct.getIstate() == 10) {
			progressPercent = 0;
		} else if (AppConstants.sExperienceProduct.getIstate() == 12
				|| AppConstants.sExperienceProduct.getIstate() == 13) {
			progressPercent = 100;
		} else {
			progressPercent = AppConstants.sExperienceProduct.getPercent();
		}
		refreshProgress();

		// At 100% the places are treated as sold out. The remaining-places line is then hidden
		// instead of being coloured.
		if (progressPercent != 100) {
			// The spans colour the number and the character after it. Example: iactualNum "25"
			// gives a 7-character string; characters 0 to 2 are black, 2 to 5 are red, and 5 to 7
			// are black.
			String s = "已有" + AppConstants.sExperienceProduct.getIactualNum() + "人体验";
			SpannableStringBuilder style = new SpannableStringBuilder(s);
			style.setSpan(
					new ForegroundColorSpan(appContext.getResources().getColor(
									R.color.black)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(
					new ForegroundColorSpan(appContext.getResources().getColor(
									R.color.red1)), 2,
					AppConstants.sExperienceProduct.getIactualNum().length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(
					new ForegroundColorSpan(appContext.getResources().getColor(
									R.color.black)), AppConstants.sExperienceProduct
							.getIactualNum().length() + 3, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressText.setText(style);
			// The remaining count is quota minus iactualNum, which parseSubjectDetail ensures is
			// numeric. Example: quota 100 and "25" give 75. The first six characters are black and
			// the rest are red.
			String s1 = "剩余体验名额"
					+ (AppConstants.sExperienceProduct.getIquota() - Integer
							.parseInt(AppConstants.sExperienceProduct
									.getIactualNum())) + "人";
			SpannableStringBuilder style1 = new SpannableStringBuilder(s1);
			style1.setSpan(
					new ForegroundColorSpan(appContext.getResources().getColor(
							R.color.black)), 0, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style1.setSpan(
					new ForegroundColorSpan(appContext.getResources().getColor(
									R.color.red1)), 6, s1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressText1.setText(style1);
		} else {
			String s = "体验名额已抢光，下次请早";
			progressText.setText(s);
			progressText1.setVisibility(View.GONE);
		}
		paymentOptionsText.setText(AppConstants.sExperienceProduct
				.getIrepayModeStr());
		// If numInvest cannot be parsed, the raw string is shown with the unit appended.
		try {
			minInvestText.setText(CommonUtils.formatCurrency(
					AppConstants.MONEY_FORMAT.format(Double
							.parseDouble(AppConstants.sExperienceProduct.getNumInvest()))).replace(
					"￥", "")
					+ "元");
		} catch (Exception e) {
			minInvestText.setText(AppConstants.sExperienceProduct.getNumInvest()
					+ "元");
		}

		// Experience subjects show no value date or finish date rows.
		valueDateLayout.setVisibility(View.GONE);
		finishDateLayout.setVisibility(View.GONE);

		// 礼品
		if (!TextUtils.isEmpty(AppConstants.sExperienceProduct.getVcAwardsDesp())) {
			// The gift row shows the awards description, or is hidden when that description is
			// empty.
			giftText.setText(AppConstants.sExperienceProduct.getVcAwardsDesp());
		} else {
			giftLayout.setVisibility(View.GONE);
		}

		experienceIntroLayout.setVisibility(View.VISIBLE);

		// This hides every row that applies only to regular subjects, guarantee included.
		divider6.setVisibility(View.GONE);
		divider8.setVisibility(View.GONE);
		divider9.setVisibility(View.GONE);
		projectDescriptionLayout.setVisibility(View.GONE);
		investmentRecordLayout.setVisibility(View.GONE);
		repaymentPlanLayout.setVisibility(View.GONE);
		guaranteeText.setVisibility(View.GONE);
		guaranteeLayout.setVisibility(View.GONE);
		divider4.setVisibility(View.GONE);
	}

	/**
	 * Static, so onStop and handleBack can cancel whichever timer the latest instance started.
	 */
	static CountDownTimer countDownTimer;
	/**
	 * A single static handler shared by every instance. scheduleRefresh passes it to the
	 * server-time sync, and onRestart sends it message 1 directly when offline.
	 */
	static Handler refreshHandler = new CountdownHandler();

	/**
	 * Syncs with server time only when online. The result arrives on refreshHandler.
	 */
	final void scheduleRefresh() {
		if (isNetworkAvailable(this)) {
			CommonUtils.syncServerTime(refreshHandler);
		}
	}

	/**
	 * Returns true for every key, so all key events are consumed. Only the back key does anything,
	 * and that is through handleBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBack();
			}
			return true;
		}
	}

	/**
	 * Handles the first popup it finds showing. Backing out of a later payment step rebuilds the
	 * popup of the step before it, so the mask stays on. Only the invest, tip and agreement popups
	 * clear the mask.
	 */
	final void handleBack() {
		// 回退到首页
		if (investPopup != null && investPopup.isShowing() == true) {
			maskView.setVisibility(View.GONE);
			investPopup.dismiss();
		} else if (passwordPopup != null && passwordPopup.isShowing() == true) {
			maskView.setVisibility(View.GONE);
			passwordPopup.dismiss();
		} else if (servicePopup != null && servicePopup.isShowing() == true) {
			// Examples of the chain: the reward chooser returns to the invest confirmation, the
			// coupon list returns to the reward chooser, and the update-pay popup returns to the
			// invest confirmation.
			investPopup = new InvestConfirmPopup2(hostActivity);
			investPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			investPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			servicePopup.dismiss();
		} else if (helpPopup != null && helpPopup.isShowing() == true) {
			servicePopup = new RewardChoosePopup(hostActivity);
			servicePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			servicePopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			helpPopup.dismiss();
		} else if (redPacketPopup != null && redPacketPopup.isShowing() == true) {
			investPopup = new InvestConfirmPopup2(hostActivity);
			investPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			investPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			redPacketPopup.dismiss();
		} else if (paymentPopup != null && paymentPopup.isShowing() == true) {
			redPacketPopup = new SubjectUpdatePayPopup(hostActivity);
			redPacketPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			redPacketPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			paymentPopup.dismiss();
		} else if (warnPopup != null && warnPopup.isShowing() == true) {
			paymentPopup = new SubjectModifyPhonePasswordPopup(hostActivity);
			paymentPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			paymentPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			warnPopup.dismiss();
		} else if (termPopup != null && termPopup.isShowing() == true) {
			investPopup = new InvestConfirmPopup2(hostActivity);
			investPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			investPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			termPopup.dismiss();
		} else if (bankPopup != null && bankPopup.isShowing() == true) {
			// The fast-pay and transaction-password popups both step back to the transaction tip
			// popup.
			passwordPopup = new TransactionTipPopup(hostActivity);
			passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			passwordPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			bankPopup.dismiss();
		} else if (cipherPopup != null && cipherPopup.isShowing() == true) {
			passwordPopup = new TransactionTipPopup(hostActivity);
			passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			passwordPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			cipherPopup.dismiss();
		} else if (experiencePopup != null
				&& experiencePopup.isShowing() == true) {
			cipherPopup = new SubjectTransactionPasswordPopup(hostActivity);
			cipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			cipherPopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			experiencePopup.dismiss();
		} else if (giftPopup != null && giftPopup.isShowing() == true) {
			experiencePopup = new SubjectVerifyPhonePopup(hostActivity);
			experiencePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			experiencePopup.showAtLocation(((Activity) appContext).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			giftPopup.dismiss();
		} else if (loginPopup != null && loginPopup.isShowing() == true) {
			// Backing out of the payment cipher popup checks the stored "Paymentcipher"
			// preference. When it is null, empty or "null", the fast-pay popup is shown; otherwise
			// the transaction-password popup is shown.
			String cipher = CommonUtils.getString2("Paymentcipher", null);
			if (cipher == null || cipher.equals("")
					|| cipher.equals("null")) {
				bankPopup = new SubjectFastPayPopup(hostActivity);
				bankPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
				bankPopup.showAtLocation(((Activity) appContext).getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				cipherPopup = new SubjectTransactionPasswordPopup(hostActivity);
				cipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
				cipherPopup.showAtLocation(((Activity) appContext).getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			loginPopup.dismiss();
		} else if (agreementPopup != null && agreementPopup.isShowing() == true) {
			// Closing the agreement popup refreshes the status: the experience check for bidType
			// 2, otherwise the bottom-button status.
			maskView.setVisibility(View.GONE);
			agreementPopup.dismiss();
			if (bidType == 2) {
				checkExperienceSubject();
			} else {
				loadBottomStatus();
			}
		} else {
			// With no popup showing, back leaves the screen. fromId 1 opens MainActivity, 2 opens
			// the category screen with its id, and anything else opens the products list.
			if (fromId == 1) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			} else if (fromId == 2) {
				Intent intent2 = new Intent(this, FinancialCategoryActivity.class);
				intent2.putExtra("financialCategoryId", financialCategoryId);
				startActivity(intent2);
			} else {
				Intent intent3 = new Intent(this, FinancialPproductsActivity.class);
				startActivity(intent3);
			}
			// The countdown is cancelled before finish, so the static timer does not outlive the
			// screen.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			finish();
		}
	}

	/**
	 * The timer is cancelled whenever the screen stops. onRestart can then re-sync the countdown
	 * state.
	 */
	@Override
	protected void onStop() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onStop();
	}

	/**
	 * Only buttonState 10 triggers a refresh on return. Offline, message 1 goes straight to the
	 * handler instead of a server sync.
	 */
	@Override
	protected void onRestart() {
		if (buttonState == 10) {
			if (!isNetworkAvailable(this)) {
				refreshHandler.sendEmptyMessage(1);
			} else {
				// 获取当前的时间戳
				scheduleRefresh();
			}
		}
		super.onRestart();
	}

	/**
	 * One handler serves all the listed views. Most navigation branches call finish, so the target
	 * screen replaces this one.
	 */
	@OnClick({ R.id.llBack, R.id.btnInvestment, R.id.tvGift,
			R.id.rlProjectDescription, R.id.rlInvestmentRecord,
			R.id.rlRepaymentPlan, R.id.rlExperienceIntroduction, R.id.btnWarn,
			R.id.tvInvestInformation })
	private void clickEvent(View view) {
		switch (view.getId()) {
		/** 返回按钮单击事件 */
		case R.id.llBack: {
			handleBack();
			break;
		}
		/** 投资按钮单击事件 */
		case R.id.btnInvestment: {
			// Logs an analytics event, then acts on buttonState: 1 invest, 2 login, 3 recharge, 4
			// show the transaction tip.
			com.umeng.analytics.MobclickAgent.onEvent(this, "SubjectDetailBottomButton");
			if (buttonState == 1) {
				// Regular subjects validate the typed amount first. Each failed check shows a
				// toast and breaks out of the switch.
				if (bidType != 2) {
					// A missing or "null" minimum is written back into subjectInfo as "0.00"
					// before it is parsed.
					if (subjectInfo.getMinInvest() == null
							|| subjectInfo.getMinInvest().equals("null")) {
						subjectInfo.setMinInvest("0.00");
					}
					double min = 0;
					try {
						if (bidType == 2) {
							min = Double
									.parseDouble(AppConstants.sExperienceProduct
											.getNumInvest().replace(",", ""));
						} else {
							min = Double.parseDouble(subjectInfo.getMinInvest().replace(
									",", ""));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Validation runs only while the amount field is visible. Otherwise
					// investAmountInput later falls back to defaultInvestAmount.
					double canInvestInput = 0;
					if (investNumInput.getVisibility() == View.VISIBLE) {
						investAmountInput = investNumInput.getText()
								.toString();
						// An empty input or a literal "0" is rejected before parsing. Text such as
						// "abc" is rejected by the parse.
						if (investAmountInput.length() == 0
								|| investAmountInput.equals("0")) {
							showToast(getResources().getString(
									R.string.input_investment_amount));
							break;
						}
						try {
							canInvestInput = Double.parseDouble(investAmountInput);
						} catch (Exception e1) {
							showToast(getResources().getString(
									R.string.invest_amount_error));
							break;
						}
						// The limit is defaultInvestAmount when set, otherwise the subject's
						// maximum. A parse failure gives 0, and since the limit check runs
						// whenever the limit is 0 or more, any positive amount is then refused.
						double maxInvest;
						if (null != defaultInvestAmount
								&& !defaultInvestAmount.equals("null")
								&& !defaultInvestAmount.equals("")) {
							try {
								maxInvest = Double
										.parseDouble(defaultInvestAmount
												.replace(",", ""));
							} catch (Exception e) {
								maxInvest = 0;
								e.printStackTrace();
							}
						} else {
							try {
								maxInvest = Double.parseDouble(subjectInfo.getMaxInvest()
										.replace(",", ""));
							} catch (Exception e) {
								maxInvest = 0;
								e.printStackTrace();
							}
						}

						// The step size comes from the current subject's delivery value. If it
						// cannot be parsed it is 0, and the step check is skipped.
						double step = 0;
						try {
							step = Double.parseDouble(AppConstants.sCurrentSubject.getDelivery());
						} catch (Exception e) {
							step = 0;
							e.printStackTrace();
						}

						// The minimum is enforced only when maxInvestAmount is above it. When less
						// than the minimum remains, the check further down applies instead.
						if (canInvestInput < min
								&& maxInvestAmount > min) {
							showToast(getResources().getString(
									R.string.less_min));
							break;
						}
						// The checks run in order: maxInvestAmount, then the limit, then the
						// decimal format, then the remaining-below-minimum rule, then the step.
						if (canInvestInput > maxInvestAmount) {
							showToast(getResources().getString(
									R.string.exceeds_the_amount_of_investment));
							break;
						}
						if (maxInvest >= 0.0) {
							if (canInvestInput > maxInvest) {
								showToast(getResources().getString(
										R.string.more_than_max_invest));
								break;
							}
						}
						// A leading or trailing dot is rejected. More than two decimal places is
						// rejected too: "10.005" fails, and "10.05" passes.
						if (investAmountInput.startsWith(".")
								|| investAmountInput.endsWith(".")) {
							showToast(getResources().getString(
									R.string.invest_amount_error));
							break;
						}
						if (investAmountInput.contains(".")) {
							if (investAmountInput.split("\\.").length == 2) {
								String postfix = investAmountInput.split("\\.")[1];
								if (postfix.length() > 2) {
									showToast(getResources().getString(
											R.string.invest_amount_error));
									break;
								}
							}
						}
						// When the remaining amount is below the minimum, only the exact remainder
						// is accepted. Example: min 100 and maxInvestAmount 50 accept only 50; any
						// other input shows invest_hint1 formatted with 50.
						if (canInvestInput != maxInvestAmount
								&& min > 0
								&& maxInvestAmount < min) {
							showToast(String
									.format(getResources().getString(
											R.string.invest_hint1),
											AppConstants.MONEY_FORMAT.format(maxInvestAmount)));
							break;
						}
						// Amounts must be min plus a whole number of steps. Example: min 100 and
						// step 50 accept 250, since 150 % 50 = 0, but reject 260. Input equal to
						// min or to maxInvestAmount skips this check.
						if (step > 0 && canInvestInput != maxInvestAmount) {
							if (canInvestInput != min) {
								if ((canInvestInput - min) % step != 0) {
									showToast(getResources().getString(
											R.string.not_match_numdelivery));
									break;
								}
							}
						}
					}
				}

				// Regular subjects continue by asking the server for usable red packets. The
				// loading dialog shown here is dismissed by that request's error path or its
				// callback.
				if (bidType != 2) {
					if (TextUtils.isEmpty(investAmountInput)) {
						investAmountInput = defaultInvestAmount;
					}

					if (isNetworkAvailable(this)) {
						showLoading(R.string.loading);
						checkAvailableRedPacket();
					}
				} else {
					// Experience subjects skip validation. The amount is fixed to numInvest and
					// the confirmation popup opens at once, over the mask.
					maskView.setVisibility(View.VISIBLE);
					investAmountInput = AppConstants.sExperienceProduct.getNumInvest();
					investPopup = new InvestConfirmPopup2(hostActivity);
					investPopup
							.setAnimationStyle(R.style.mypopwindow_anim_style1);
					investPopup.showAtLocation(((Activity) appContext)
							.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			} else if (buttonState == 2) {
				// A stored userType means the user has logged in before, so the login screen
				// opens; otherwise the login-or-register screen opens. Both get fromId 1 and the
				// current bidType.
				if (CommonUtils.getIntPreference("userType", -1) != -1) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("fromId", 1);
					intent.putExtra("bidType", bidType);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							LoginOrRegistrationActivity.class);
					intent.putExtra("fromId", 1);
					intent.putExtra("bidType", bidType);
					startActivity(intent);
				}
				finish();
			} else if (buttonState == 3) {
				// Recharge is opened with fromId 6 and bidType, and this screen finishes.
				Intent intent = new Intent(this, RechargeActivity.class);
				intent.putExtra("fromId", 6);
				intent.putExtra("bidType", bidType);
				startActivity(intent);
				finish();
			} else if (buttonState == 4) {
				maskView.setVisibility(View.VISIBLE);
				passwordPopup = new TransactionTipPopup(hostActivity);
				passwordPopup
						.setAnimationStyle(R.style.mypopwindow_anim_style1);
				passwordPopup.showAtLocation(((Activity) appContext)
						.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		}
		case R.id.tvGift: {
			try {
				// Only type 7 subjects make the gift text clickable. They open the description
				// screen with fromId 11.
				if (subjectInfo != null && subjectInfo.getSubjectType() == 7) {
					Intent intent = new Intent(SubjectDetailActivity.this,
							SubjectDescriptionActivity.class);
					intent.putExtra("fromId", 11);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.rlProjectDescription: {
			com.umeng.analytics.MobclickAgent.onEvent(this, "SubjectDetailProjectDescription");
			// The three rows open the same description screen with index 0, 1 or 2.
			// financialCategoryId is added only when fromId is 2.
			Intent intent = new Intent(this, SubjectDescriptionActivity.class);
			intent.putExtra("index", 0);
			if (fromId == 2) {
				intent.putExtra("financialCategoryId", financialCategoryId);
			}
			intent.putExtra("fromId", fromId);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.rlInvestmentRecord: {
			com.umeng.analytics.MobclickAgent.onEvent(this, "SubjectDetailInvestRecord");
			Intent intent = new Intent(SubjectDetailActivity.this,
					SubjectDescriptionActivity.class);
			intent.putExtra("index", 1);
			intent.putExtra("fromId", fromId);
			if (fromId == 2) {
				intent.putExtra("financialCategoryId", financialCategoryId);
			}
			startActivity(intent);
			finish();
			break;
		}
		case R.id.rlRepaymentPlan: {
			com.umeng.analytics.MobclickAgent.onEvent(this, "SubjectDetailRepaymentPlan");
			Intent intent = new Intent(SubjectDetailActivity.this,
					SubjectDescriptionActivity.class);
			intent.putExtra("index", 2);
			intent.putExtra("fromId", fromId);
			if (fromId == 2) {
				intent.putExtra("financialCategoryId", financialCategoryId);
			}
			startActivity(intent);
			finish();
			break;
		}
		case R.id.rlExperienceIntroduction: {
			// The experience introduction row opens the experience description screen, passing
			// fromId and, for fromId 2, the category id.
			Intent intent = new Intent(this, ExperienceDescriptionActivity.class);
			intent.putExtra("fromId", fromId);
			if (fromId == 2) {
				intent.putExtra("financialCategoryId", financialCategoryId);
			}
			startActivity(intent);
			finish();
			break;
		}
		case R.id.btnWarn: {
			// The reminder request is sent only when online, and nothing is shown otherwise.
			if (isNetworkAvailable(this)) {
				subscribeNotify();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 根据项目id获取项目详情数据
	 */
	private void loadSubjectDetail() {
		// onCreate has already shown the loading dialog, so returning early must dismiss it.
		// Otherwise it would stay up, since it cannot be cancelled.
		if (subjectId == -1) {
			dismissLoading();
			return;
		}

		// Every request configures its HttpUtils with the one shared cookie store, so all requests
		// carry the same session cookies.
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		RequestParams params = null;
		JSONObject jsonObject = null;

		try {
			// 拼接JSONObject对象
			jsonObject = new JSONObject();
			jsonObject.put("subjectId", subjectId);
			// If building or sending the request throws, the catch below dismisses the dialog.
			// Otherwise SubjectDetailCallback is left to handle the result.
			params = CommonUtils.buildRequestParams(jsonObject, this);
			// 发送请求
			httpUtils.send(HttpMethod.POST, "https://rest.lending.example/subject/detail/v2",
					params, new SubjectDetailCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Requests the investment income list for subjectId, and InvestRangeCallback handles the
	 * reply.
	 */
	final void loadInvestmentIncome() {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		RequestParams params = null;
		JSONObject jsonObject = null;

		try {
			// 拼接JSONObject对象
			jsonObject = new JSONObject();
			jsonObject.put("subjectId", subjectId);
			params = CommonUtils.buildRequestParams(jsonObject, this);
			// 发送请求
			httpUtils.send(HttpMethod.POST,
					"https://rest.lending.example/subject/exchange/investmentIncomeList", params,
					new InvestRangeCallback(this));
		} catch (Exception e) {
			// Even when the income request cannot be sent, the bottom-button status is still
			// requested, so the button state still gets loaded.
			loadBottomStatus();
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 发送请求数据 查询是否有可用的红包
	 */
	private void checkAvailableRedPacket() {
		// The loading dialog is shown by the caller. Only a failure to send dismisses it here.
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		RequestParams params = null;
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			// The subject id is taken from AppConstants.sCurrentSubject, not from subjectId, and
			// is sent with the amount as typed or defaulted.
			jsonObject.put("subjectId", AppConstants.sCurrentSubject.getSubjectId());
			jsonObject.put("investAmt", investAmountInput);

			params = CommonUtils.buildRequestParams(jsonObject, this);

			httpUtils.send(
					HttpMethod.POST,
					"https://rest.lending.example/credit/investor/asset/invest/availableRed/v2", params,
					new SubjectDetailTicketCallback(this));

		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Checks the experience subject's status with its id. SubjectStatusCallback2 handles the reply
	 * for this instance.
	 */
	public void checkExperienceSubject() {
		if (AppConstants.sExperienceProduct != null) {
			HttpUtils httpUtils2 = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils2.configCookieStore(AppConstants.sCookieStore);

			RequestParams params2 = null;
			JSONObject jsonObject2 = null;
			try {
				// 拼接JSONObject对象
				jsonObject2 = new JSONObject();
				jsonObject2.put("iExperienceSubjectId",
						AppConstants.sExperienceProduct.getId());
				params2 = CommonUtils.buildRequestParams(jsonObject2,
						this);
				// 发送请求
				httpUtils2.send(HttpMethod.POST,
						"https://rest.lending.example/experienceSubject/check/v2", params2,
						new SubjectStatusCallback2(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no experience product there is nothing to check, so the dialog opened by the
			// caller is closed.
			dismissLoading();
		}
	}

	/**
	 * 获取体验标的信息
	 */
	public static void checkExperienceSubjectFor(Activity activity) {
		// A static version that uses the given activity as the request context. Its callback is
		// given no activity.
		if (AppConstants.sExperienceProduct != null) {
			HttpUtils httpUtils2 = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils2.configCookieStore(AppConstants.sCookieStore);

			RequestParams params2 = null;
			JSONObject jsonObject2 = null;
			try {
				jsonObject2 = new JSONObject();
				jsonObject2.put("iExperienceSubjectId",
						AppConstants.sExperienceProduct.getId());
				params2 = CommonUtils.buildRequestParams(jsonObject2,
						activity);
				// 发送请求
				httpUtils2.send(HttpMethod.POST,
						"https://rest.lending.example/experienceSubject/check/v2", params2,
						new SubjectPollCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询项目底部按钮状态
	 */
	public void loadBottomStatus() {
		// Does nothing while subjectId is -1. Otherwise SubjectInfoCallback receives the
		// bottom-button status for this instance.
		if (subjectId != -1) {
			HttpUtils httpUtils2 = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils2.configCookieStore(AppConstants.sCookieStore);

			RequestParams params2 = null;
			JSONObject jsonObject2 = null;
			try {
				// 拼接JSONObject对象
				jsonObject2 = new JSONObject();
				jsonObject2.put("subjectId", subjectId);
				params2 = CommonUtils.buildRequestParams(jsonObject2,
						this);
				// 发送请求
				httpUtils2.send(HttpMethod.POST,
						"https://rest.lending.example/subject/subjectBottomStatus", params2,
						new SubjectInfoCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络请求获取体验标的详情信息
	 */
	private void loadExperienceDetail() {
		// Called from onCreate only for bidType 2, so it expects AppConstants.sExperienceProduct
		// to be set.
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		RequestParams params = null;
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			// The experience detail request is keyed by "id", where the check requests use
			// "iExperienceSubjectId".
			jsonObject.put("id", AppConstants.sExperienceProduct.getId());

			params = CommonUtils.buildRequestParams(jsonObject, this);

			httpUtils.send(HttpMethod.POST,
					"https://rest.lending.example/experienceSubject/subjectdetail/v2", params,
					new ExperienceRecordCallback(this));

		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Builds experienceSubject from the response and publishes it to AppConstants.sExperienceProduct
	 * only if every required key parses. A missing required key throws before publication and
	 * leaves sExperienceProduct as it was. The setters already called still change experienceSubject,
	 * and after one successful parse that is the same object sExperienceProduct holds.
	 */
	void parseSubjectDetail(JSONObject data) {

		// getInt, getLong and getString throw when a key is missing. Only the fields guarded by
		// has() and a "null" test are optional.
		try {
			int id = data.getInt("id");
			experienceSubject.setId(id);

			String vcName = data.getString("vcName");
			experienceSubject.setVcName(vcName);

			String vcShortDesp = data.getString("vcShortDesp");
			experienceSubject.setVcShortDesp(vcShortDesp);
			// The url is optional and is stored as null when absent.
			experienceSubject.setUrl(data.optString("url", null));

			String vcAwardsDesp = data.getString("vcAwardsDesp");
			experienceSubject.setVcAwardsDesp(vcAwardsDesp);

			// Optional rate and amount fields default to "0" when absent or the text "null". The
			// interest rate also has its commas removed.
			if (data.has("numInterestRate")
					&& (!data.get("numInterestRate").toString().equals("null"))) { // 利率
				experienceSubject.setNumInterestRate(CommonUtils.removeCommas(data
						.getString("numInterestRate")));
			} else {
				experienceSubject.setNumInterestRate("0");
			}

			if (data.has("numRewardRate") && !data.get("numRewardRate").toString().equals("null")) { // 奖励利率
				experienceSubject.setNumRewardRate(data.getString("numRewardRate"));
			} else {
				experienceSubject.setNumRewardRate("0");
			}

			if (data.has("totalRate") && !data.get("totalRate").toString().equals("null")) { // 总利率
				experienceSubject.setTotalRate(data.getString("totalRate"));
			} else {
				experienceSubject.setTotalRate("0");
			}

			if (data.has("numInterest")
					&& (!data.get("numInterest").toString().equals("null"))) {
				experienceSubject.setNumInterest(data.getString("numInterest"));
			} else {
				experienceSubject.setNumInterest("0");
			}

			int iquota = data.getInt("iquota");
			experienceSubject.setIquota(iquota);

			String iactualNum = data.getString("iactualNum");
			experienceSubject.setIactualNum(iactualNum);
			// iactualNum is forced to "0" when it is blank or "null", because fillExperienceInfo
			// passes it to Integer.parseInt.
			if (experienceSubject.getIactualNum() == null
					|| experienceSubject.getIactualNum().equals("")
					|| experienceSubject.getIactualNum().equals("null")) {
				experienceSubject.setIactualNum("0");
			}

			if (data.has("numInvest")
					&& (!data.get("numInvest").toString().equals("null"))) {
				experienceSubject.setNumInvest(data.getString("numInvest"));
			} else {
				experienceSubject.setNumInvest("0");
			}

			// numPeriod, the actual collect-end pair and remind are set only when present.
			// Otherwise the reused object keeps any earlier values.
			if (data.has("numPeriod")
					&& (!data.get("numPeriod").toString().equals("null"))) {
				int numPeriod = data.getInt("numPeriod");
				experienceSubject.setNumPeriod(numPeriod);
			}

			long dtCollectEnd = data.getLong("dtCollectEnd");
			experienceSubject.setDtCollectEnd(dtCollectEnd);

			String dtCollectEndStr = data.getString("dtCollectEndStr");
			experienceSubject.setDtCollectEndStr(dtCollectEndStr);

			if (data.has("dtActualCollectEnd")
					&& (!data.get("dtActualCollectEnd").toString()
							.equals("null"))) {
				long dtActualCollectEnd = data.getLong("dtActualCollectEnd");
				experienceSubject.setDtActualCollectEnd(dtActualCollectEnd);
			}

			if (data.has("dtActualCollectEndStr")
					&& (!data.get("dtActualCollectEndStr").toString()
							.equals("null"))) {
				String dtActualCollectEndStr = data
						.getString("dtActualCollectEndStr");
				experienceSubject.setDtActualCollectEndStr(dtActualCollectEndStr);
			}

			long dtRepayment = data.getLong("dtRepayment");
			experienceSubject.setDtRepayment(dtRepayment);

			String dtRepaymentStr = data.getString("dtRepaymentStr");
			experienceSubject.setDtRepaymentStr(dtRepaymentStr);

			int percent = data.getInt("percent");
			experienceSubject.setPercent(percent);

			int istate = data.getInt("istate");
			experienceSubject.setIstate(istate);

			String irepayModeStr = data.getString("irepayModeStr");
			experienceSubject.setIrepayModeStr(irepayModeStr);

			String iaccountType = data.getString("iaccountType");
			experienceSubject.setIaccountType(iaccountType);

			if (data.has("remind")
					&& (!data.get("remind").toString().equals("null"))) {
				int remind = data.getInt("remind");
				experienceSubject.setRemind(remind);
			}

			// Reached only if every required key parsed. Any exception before this leaves
			// sExperienceProduct unchanged.
			AppConstants.sExperienceProduct = experienceSubject;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it runs without an instance reference. It depends on appContext, which onCreate
	 * must have set.
	 */
	public static void requestSubjectStatus() {
		// Sends a request for bidType 2 or a known subject. In experience mode, subjectId may
		// still be -1 here.
		if (bidType == 2 || subjectId != -1) {
			HttpUtils httpUtils2 = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils2.configCookieStore(AppConstants.sCookieStore);

			RequestParams params2 = null;
			JSONObject jsonObject2 = null;
			try {
				jsonObject2 = new JSONObject();
				jsonObject2.put("subjectId", subjectId);
				params2 = CommonUtils.buildRequestParams(jsonObject2,
						appContext);
				httpUtils2.send(HttpMethod.POST,
						"https://rest.lending.example/subject/subjectBottomStatus", params2,
						new SubjectStatusCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* 添加提醒通知 */
	private void subscribeNotify() {
		// Registers a reminder for this subject. AddNotificationCallback handles the reply.
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		RequestParams params = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// The key is spelled "bitType" and carries bidType. platform and type are the fixed
			// values 2 and 1.
			jsonObject.put("bitType", bidType);
			jsonObject.put("subjectId", subjectId);
			jsonObject.put("platform", 2);
			jsonObject.put("type", 1);
			params = CommonUtils.buildRequestParams(jsonObject, this);
			// 发送请求
			httpUtils.send(HttpMethod.POST,
					"https://rest.lending.example/credit/addMessageNotify/", params,
					new AddNotificationCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void doNothing() {
	}

	/**
	 * The value named startValue is the animation's target. ProgressAnimatorListener is added before
	 * the caller's listener, so it is notified first.
	 */
	private void animateProgress(final ProgressBar progressBar,
			Animator.AnimatorListener listener, int startValue, int duration) {
		// With a single value, ofInt animates "progress" from the bar's current value to the
		// target. refreshProgress sets the bar to 0 first, so a target of 60 sweeps from 0 to 60
		// in 1000 ms.
		progressAnimator = ObjectAnimator.ofInt(progressBar, "progress",
				startValue);
		progressAnimator.setDuration(duration);
		progressAnimator.addListener(new ProgressAnimatorListener(this, progressBar,
				startValue));
		if (listener != null) {
			progressAnimator.addListener(listener);
		}
		progressAnimator.reverse();

		progressAnimator
				.addUpdateListener(new ProgressBarUpdater(this, progressBar));
		progressAnimator.start();

	}

	/**
	 * messageId is not used. The dialog cannot be cancelled and is stored in helper; it is not shown
	 * once the activity is finishing.
	 */
	public void showLoading(int messageId) {
		// Each call builds a new dialog and replaces helper, so helper holds only the newest
		// dialog. Any failure is caught and printed.
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);

			// BackKeyListener receives the dialog's key events, because the dialog is not
			// cancelable.
			helper.setOnKeyListener(new BackKeyListener(this));

			// Showing a dialog on a finishing activity is skipped, so the dialog is created but
			// not shown.
			if (!this.isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key listener is removed, the dialog is dismissed, and helper is set to null. Calling
	 * this again, or with no dialog, does nothing.
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.setOnKeyListener(null);
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
