/*
 * Feeds a product list whose items mix category-header strings with ExperienceProduct, BidProduct,
 * FixedBaoInfo and CurrentBaoProject objects. It inflates a header row for any item found in
 * categoryList and a product row otherwise. Bid and experience rows in status 10 with an active
 * countdown call startCountdown, which asks the server for its time and hands the reply through
 * ServerTimeCallback2 to the static CountdownHandler2. The activity, timer, clock view and handler
 * are static, so all adapters share them. Remind-button listeners call back into remindBid or
 * remindExperience, which post a notify request using the shared cookie store.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.models.CurrentBaoProject;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class FinancialProductAdapter2 extends BaseAdapter {
	private LayoutInflater l_Inflater;
	/**
	 * Holds the rows in display order; getCount, getItem and getView all index into it. Each entry
	 * is either a header String or a product object.
	 */
	private List<Object> product;
	/**
	 * 需要显示状态等分类，所以用到categoryList集合
	 */
	private List<String> categoryList;
	/**
	 * Set by every constructor call. getView uses it for inflating and resources, and the click
	 * listeners and request methods use it too.
	 */
	static FinancialPproductsActivity activity;
	/**
	 * At most one countdown is kept, because CountdownHandler2 cancels and replaces this timer
	 * whenever a server time arrives.
	 */
	static CountDownTimer countdownTimer;
	/**
	 * Points at the tvTime view of the last row built whose item is in status 10 with an active
	 * countdown, so rebuilding the list moves it to that row.
	 */
	static TextView timeView;
	/**
	 * Created once when the class loads and shared by every adapter. ServerTimeCallback2 calls it
	 * directly.
	 */
	static Handler handler = new CountdownHandler2();
	/**
	 * Expected to end with a one-character unit, such as "12,345.6万". Only the repay header reads
	 * it.
	 */
	private String totalRepaid = null;

	public FinancialProductAdapter2(Context context,
			LayoutInflater l_Inflater, List<Object> items,
			List<String> categoryList, String totalRepaid) {
		this.l_Inflater = l_Inflater;
		this.product = items;
		this.categoryList = categoryList;
		this.totalRepaid = totalRepaid;
		// The context must be a FinancialPproductsActivity or the cast throws. The assignment also
		// replaces the static activity for every adapter already created.
		activity = (FinancialPproductsActivity) context;
	}

	public int getCount() {
		return product.size();
	}

	/**
	 * Returns either a header String or a product object, and callers cast it by type.
	 */
	public Object getItem(int position) {
		return product.get(position);
	}

	/**
	 * Positions double as ids, so an id stays the same only while the list is unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}	

	@SuppressLint( { "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a newly inflated view are made on every call and convertView is not
		// reused, so each row starts from the layout defaults plus the resets below.
		ViewHolder localViewHolder = new ViewHolder();
		View itemView = null;

		// An item counts as a header when categoryList contains an equal entry. For header
		// strings, that same string then selects the text below.
		if (categoryList.contains(getItem(position))) {
			/**
			 * 如果categoryList中包含position位置的内容，加载列表的分类头
			 */
			itemView = LayoutInflater.from(activity).inflate(
					R.layout.financial_product_item_header, null);
			String category = null;
			try {
				// The cast is wrapped in a try, so a non-String header leaves category null and
				// shows only the default header.
				category = (String) getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			localViewHolder.tvCategory = ((TextView) itemView
					.findViewById(R.id.tvCategory)); // 分类文字
			localViewHolder.rlCount = ((RelativeLayout) itemView
					.findViewById(R.id.rlCount)); // 已还款文字布局
			localViewHolder.tvBidProfit = ((TextView) itemView
					.findViewById(R.id.tvBidProfit));// 已还款金额文字
			localViewHolder.rlFixedBaoText = ((RelativeLayout) itemView
					.findViewById(R.id.rlFixedBaoText)); // 固定宝布局之一
			localViewHolder.ivRightArrow = ((ImageView) itemView
					.findViewById(R.id.ivRightArrow)); // 添加向右箭头
			localViewHolder.rlCount.setVisibility(View.GONE); // 默认情况下已还款文字被隐藏
			localViewHolder.rlFixedBaoText.setVisibility(View.GONE); // 默认固定宝布局之一被隐藏
			localViewHolder.ivRightArrow.setVisibility(View.VISIBLE);
			// The tag stays -1 for a null or unmatched category. Matched categories overwrite it
			// with 1, 3, 4, 5 or 6 below.
			localViewHolder.tvCategory.setTag(Integer.valueOf(-1));
			/**
			 * 根据category设置分类头的文字和标记
			 */
			if (category == null) {
				// category为空时不做任何事
			} else if (category.equals("investing")) {
				localViewHolder.tvCategory.setTag(Integer.valueOf(1));
				localViewHolder.tvCategory.setText(activity.getResources().getString(
						R.string.investing));
			} else if (category.equals("waiting")) {
				localViewHolder.tvCategory.setTag(Integer.valueOf(3));
				localViewHolder.tvCategory.setText(activity.getResources().getString(
						R.string.upcoming));
			} else if (category.equals("repay")) {
				localViewHolder.tvCategory.setTag(Integer.valueOf(4));
				localViewHolder.tvCategory.setText(activity.getResources().getString(
						R.string.already_repayment)); // 投资状态：已还款
				// Only the repay header shows rlCount, just as only the fixedbao header shows
				// rlFixedBaoText.
				localViewHolder.rlCount.setVisibility(View.VISIBLE); // 显示布局内容
				// The repaid amount is filled in only when totalRepaid was passed; otherwise
				// rlCount keeps its layout text.
				if (totalRepaid != null) {
					// Splits off the last character as the unit. For example, "12,345.6万" gives
					// numText "12,345.6" and unit "万", which becomes 12345.6 once the commas are
					// removed.
					String numText = totalRepaid.substring(0,
							totalRepaid.length() - 1);
					String washUnit = totalRepaid.substring(
							totalRepaid.length() - 1, totalRepaid.length());
					// A 万 unit keeps the number as given and appends 万元. Any other last character
					// is dropped and 元 is appended, so "800.00" shows as 800.0 through
					// MONEY_FORMAT. numText must parse as a double, or getView throws.
					if (washUnit.equals("万")) {
						localViewHolder.tvBidProfit
								.setText("累计已还款"
										+ CommonUtils
												.formatCurrency(
														AppConstants.MONEY_FORMAT.format(Double
																.parseDouble(numText
																		.replace(
																				",",
																				""))))
												.replace("\uffe5", "") + "万元"); // 显示累计已还款金额
					} else {
						localViewHolder.tvBidProfit
								.setText("累计已还款"
										+ CommonUtils
												.formatCurrency(
														AppConstants.MONEY_FORMAT.format(Double
																.parseDouble(numText
																		.replace(
																				",",
																				""))))
												.replace("\uffe5", "") + "元"); // 显示累计已还款金额
					}
				}
			} else if (category.equals("repaying")) { // 投资状态--还款中
				localViewHolder.tvCategory.setTag(Integer.valueOf(5));
				localViewHolder.tvCategory.setText(activity.getResources().getString(
						R.string.repaymenting));
			} else if (category.equals("fixedbao")) { // 投资状态--固定宝
				// Only this header makes rlFixedBaoText visible.
				localViewHolder.tvCategory.setTag(Integer.valueOf(6));
				localViewHolder.tvCategory.setText(activity.getResources().getString(
						R.string.fixed_bao));
				localViewHolder.rlFixedBaoText.setVisibility(View.VISIBLE); // 显示布局中的内容项
			}
		} else {
			// Product rows inflate through the constructor's inflater. rlProject and rlCurrentBao
			// both start hidden; each of the four known types shows one of them, and any other
			// object leaves both hidden.
			itemView = l_Inflater.inflate(R.layout.financial_products_item,
					null);
			localViewHolder.llClock = ((LinearLayout) itemView
					.findViewById(R.id.llClock));// 时钟图标布局
			localViewHolder.divider = itemView.findViewById(R.id.divider);// 间隔线
			localViewHolder.tvBidName = ((TextView) itemView
					.findViewById(R.id.tvBidName));// 项目名称文字
			localViewHolder.tvBidId = ((TextView) itemView
					.findViewById(R.id.tvBidId));// 项目编码
			localViewHolder.tvNumInterestRate = ((TextView) itemView
					.findViewById(R.id.tvNumInterestRate));// 项目利率
			localViewHolder.tvNumMinInvest = ((TextView) itemView
					.findViewById(R.id.tvNumMinInvest));// 项目最少投资额度
			localViewHolder.tvBorrowingPeriodString = ((TextView) itemView
					.findViewById(R.id.tvBorrowingPeriodString));// 项目借贷期限文字
			localViewHolder.tvBorrowingPeriod = ((TextView) itemView
					.findViewById(R.id.tvBorrowingPeriod));// 项目借贷期限
			localViewHolder.tvInvestorPeriod = ((TextView) itemView
					.findViewById(R.id.tvInvestorPeriod));// 已加入人数或已投进度文字
			localViewHolder.btWarn = ((Button) itemView.findViewById(R.id.btWarn));// 提醒按钮
			localViewHolder.ivDuoCai = ((ImageView) itemView
					.findViewById(R.id.ivDuoCai));// 多采图标
			localViewHolder.ivJiaXi = ((ImageView) itemView
					.findViewById(R.id.ivJiaXi));// 加息图标
			localViewHolder.ivHongBao = ((ImageView) itemView
					.findViewById(R.id.ivHongBao));// 红包图标
			localViewHolder.roundProgressBar = ((ProgressBar) itemView
					.findViewById(R.id.roundProgressBar1));// 项目进度
			localViewHolder.ivNewFlag = ((ImageView) itemView
					.findViewById(R.id.ivNewFlag));// 项目标记图标
			localViewHolder.rlCurrentBao = ((RelativeLayout) itemView
					.findViewById(R.id.rlCurrentBao));// 活期宝布局
			localViewHolder.rlProject = ((RelativeLayout) itemView
					.findViewById(R.id.rl1)); // 项目布局
			localViewHolder.tvNumInterestRate2 = ((TextView) itemView
					.findViewById(R.id.tvNumInterestRate2)); // 活期宝利率
			localViewHolder.tvNumMinInvest2 = ((TextView) itemView
					.findViewById(R.id.tvNumMinInvest2)); // 活期宝金额
			localViewHolder.rlCurrentBao.setVisibility(View.GONE);// 活期宝布局默认隐藏
			localViewHolder.rlProject.setVisibility(View.GONE);// 项目布局默认隐藏
			localViewHolder.llProgress = ((LinearLayout) itemView
					.findViewById(R.id.llProgress));
			localViewHolder.llWarn = ((LinearLayout) itemView
					.findViewById(R.id.llWarn));
			ExperienceProduct experience = null;
			Object temp = getItem(position);

			// These first checks only capture timeView for rows in status 10 with an active
			// countdown. The row itself is filled in by the type chain below.
			if (temp instanceof ExperienceProduct) {
				experience = (ExperienceProduct) temp;
				if (experience.getStatus() == 10) {
					if (experience.isCountdownActive()) {
						timeView = (TextView) itemView.findViewById(R.id.tvTime);
					}
				}
			}

			BidProduct bid = null;
			if (temp instanceof BidProduct) {
				bid = (BidProduct) temp;
				if (bid.getStatus() == 10) {
					if (bid.isCountdownActive()) {
						timeView = (TextView) itemView.findViewById(R.id.tvTime);
					}
				}
			}

			if (temp instanceof ExperienceProduct) {
				localViewHolder.rlProject.setVisibility(View.VISIBLE);
				try {
					experience = (ExperienceProduct) temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (experience != null) {
					int productId = experience.getProductId();
					// The listener is attached in every status, but this code makes btWarn visible
					// only in status 10.
					localViewHolder.btWarn.setOnClickListener(new ExperienceClickListener2(this, position, productId));

					if (experience.getStatus() == 10) {
						localViewHolder.btWarn.setVisibility(View.VISIBLE);

						if (experience.isCountdownActive()) {
							localViewHolder.llClock.setVisibility(View.VISIBLE);
							localViewHolder.divider.setVisibility(View.VISIBLE);
							// Every render of such a row starts a server-time request, and each
							// reply replaces the shared timer, so the last reply decides the
							// countdown.
							startCountdown(experience.getCountdownMillis());
						}

						// A joined item shows already_add and disables the button, so its listener
						// cannot fire again.
						if (experience.getJoinedFlag() == 1) {
							localViewHolder.btWarn
									.setBackgroundResource(R.drawable.already_add);
							localViewHolder.btWarn.setEnabled(false);
						}
					} else if (experience.getStatus() == 11) {
						// Status 11 shows the progress bar and the number of people who joined.
						localViewHolder.roundProgressBar.setVisibility(View.VISIBLE);
						localViewHolder.roundProgressBar.setProgress(experience.getProgress());
						localViewHolder.tvInvestorPeriod.setText("已加入"
								+ experience.getInvestorCount() + "人");
					}

					// getType() must not be null. "1" and "2" select their own names, and any
					// other value gets the generic experience name.
					if (experience.getType().equals("1")) {
						localViewHolder.tvBidName.setText(activity.getResources()
								.getString(R.string.experience1));
					} else if (experience.getType().equals("2")) {
						localViewHolder.tvBidName.setText(activity.getResources()
								.getString(R.string.experience2));
					} else {
						localViewHolder.tvBidName.setText(activity.getResources()
								.getString(R.string.experience));
					}

					localViewHolder.tvBidId.setText(experience.getCode());
					// The experience rate arrives as text and must parse as a double; it is
					// reformatted with MONEY_FORMAT, while bid rates below are shown as given.
					localViewHolder.tvNumInterestRate.setText(Html
							.fromHtml("<font color='#ff524c'>"
									+ AppConstants.MONEY_FORMAT.format(Double
											.parseDouble(experience.getRate()))
									+ "</font><font color= '#ff524c'><small><small><small>"
									+ "%" + "</small></small></small></font>"));
					localViewHolder.tvBorrowingPeriod.setText(Html
							.fromHtml("<font>"
									+ experience.getPeriodDays()
									+ "</font><font><small><small><small>"
									+ "天"
									+ "</small></small></small></font>"));
					// For experiences, getMinInvest() is shown as a count with the 名体验名额 suffix
					// rather than as an amount.
					localViewHolder.tvNumMinInvest.setText(experience.getMinInvest() + "名体验名额");
					// Experience rows always show the flag_experience badge.
					localViewHolder.ivNewFlag.setVisibility(View.VISIBLE);
					localViewHolder.ivNewFlag.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.flag_experience));
				}
			} else if (temp instanceof BidProduct) {
				localViewHolder.rlProject.setVisibility(View.VISIBLE);
				try {
					bid = (BidProduct) temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bid != null) {
					int productId = bid.getProductId();
					localViewHolder.btWarn.setOnClickListener(new BidClickListener(this, position, productId));

					// In status 10 the remind area takes the place of the progress area.
					if (bid.getStatus() == 10) {
						localViewHolder.llWarn.setVisibility(View.VISIBLE);

						localViewHolder.llProgress.setVisibility(View.GONE);
						if (bid.isCountdownActive()) {
							localViewHolder.llClock.setVisibility(View.VISIBLE);
							localViewHolder.divider.setVisibility(View.VISIBLE);
							startCountdown(bid.getCountdownMillis());
						}
						if (bid.getJoinedFlag() == 1) {
							localViewHolder.btWarn
									.setBackgroundResource(R.drawable.already_add);
							localViewHolder.btWarn.setEnabled(false);
						}
					} else if (bid.getStatus() == 11) {
						localViewHolder.roundProgressBar.setProgress(bid.getProgress());
						// In status 11 the progress value doubles as the percentage text, e.g. 45
						// gives 已投45%. Statuses 12 to 14 all show a full bar.
						localViewHolder.tvInvestorPeriod.setText("已投" + bid.getProgress() + "%");
					} else if ((bid.getStatus() == 12)
							|| (bid.getStatus() == 13)
							|| (bid.getStatus() == 14)) {
						localViewHolder.roundProgressBar.setProgress(100);
						localViewHolder.tvInvestorPeriod.setText("已投100%");
					}

					localViewHolder.tvBidName.setText(bid.getName());
					localViewHolder.tvBidId.setText(bid.getCode());
					// Flag type 7 adds 起 after the percent sign and, further down, the ivDuoCai
					// icon. Its ivNewFlag ends hidden through the final else.
					if (bid.getFlagType() == 7) {
						localViewHolder.tvNumInterestRate.setText(Html
								.fromHtml("<font color='#ff524c'>"
										+ bid.getRate()
										+ "</font><font color= '#ff524c'><small><small><small>"
										+ "%" + "起"
										+ "</small></small></small></font>"));
					} else {
						localViewHolder.tvNumInterestRate.setText(Html
								.fromHtml("<font color='#ff524c'>"
										+ bid.getRate()
										+ "</font><font color= '#ff524c'><small><small><small>"
										+ "%" + "</small></small></small></font>"));
					}
					localViewHolder.tvBorrowingPeriod.setText(Html
							.fromHtml("<font>"
									+ bid.getPeriodDays()
									+ "</font><font><small><small><small>"
									+ "天"
									+ "</small></small></small></font>"));

					if (bid.getMinInvest() != null) {
						localViewHolder.tvNumMinInvest.setText(CommonUtils
								.formatCurrency(bid.getMinInvest()).replace(
										"\uffe5", "")
								+ "元起投");
					}

					// ivNewFlag is shown first and then hidden again for type 1 and for unlisted
					// types. Types 2 and 4, 3, 6 and 5 pick a coloured drawable in status 10 or 11
					// and a grey one in any other status.
					localViewHolder.ivNewFlag.setVisibility(View.VISIBLE);
					if (bid.getFlagType() == 1) {
						localViewHolder.ivNewFlag.setVisibility(View.GONE);
					} else if ((bid.getFlagType() == 2)
							|| (bid.getFlagType() == 4)) {
						if ((bid.getStatus() == 10) || (bid.getStatus() == 11)) {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.flag_new1));
						} else {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.flag_new_gray1));
						}
					} else if (bid.getFlagType() == 3) {
						if ((bid.getStatus() == 10) || (bid.getStatus() == 11)) {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.flag_event1));
						} else {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.flag_event_gray1));
						}
					} else if (bid.getFlagType() == 6) {
						if ((bid.getStatus() == 10) || (bid.getStatus() == 11)) {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.hot_red1));
						} else {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.hot_gray1));
						}
					} else if (bid.getFlagType() == 5) {
						if ((bid.getStatus() == 10) || (bid.getStatus() == 11)) {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.killing_green1));
						} else {
							localViewHolder.ivNewFlag.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.killing_gray1));
						}
					} else {
						localViewHolder.ivNewFlag.setVisibility(View.GONE);
					}

					// The three badge icons are only ever made visible here and never hidden, so
					// the freshly inflated layout supplies their default.
					if (bid.getFlagType() == 7) {
						localViewHolder.ivDuoCai.setVisibility(View.VISIBLE);
					}
					if (bid.getHongBaoFlag() == 1) {
						localViewHolder.ivHongBao.setVisibility(View.VISIBLE);
					}
					if (bid.getJiaXiFlag() == 1) {
						localViewHolder.ivJiaXi.setVisibility(View.VISIBLE);
					}
				}
			} else if (temp instanceof FixedBaoInfo) {
				// Fixed-term items reuse the project layout, with the period label swapped for
				// lock_period2 and no flag icon.
				localViewHolder.rlProject.setVisibility(View.VISIBLE);
				localViewHolder.ivNewFlag.setVisibility(View.GONE);
				localViewHolder.tvBorrowingPeriodString.setText(activity.getResources().getString(
						R.string.lock_period2));
				FixedBaoInfo fixedBao = null;
				try {
					fixedBao = (FixedBaoInfo) temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fixedBao != null) {
					localViewHolder.tvBidName.setText(fixedBao.getName());
					// Only state 2 shows the real percentage; every other state is drawn as 100%
					// invested.
					if (fixedBao.getState() == 2) {
						localViewHolder.roundProgressBar.setProgress(fixedBao.getPercent());
						localViewHolder.tvInvestorPeriod.setText("已投"
								+ fixedBao.getPercent() + "%");
					} else {
						localViewHolder.roundProgressBar.setProgress(100);
						localViewHolder.tvInvestorPeriod.setText("已投100%");
					}
					localViewHolder.tvNumInterestRate.setText(Html
							.fromHtml("<font color='#ff524c'>"
									+ AppConstants.MONEY_FORMAT.format(Double
											.parseDouble(fixedBao.getInterestRate()))
									+ "</font><font color= '#ff524c'><small><small><small>"
									+ "%" + "</small></small></small></font>"));
					localViewHolder.tvBorrowingPeriod.setText(Html
							.fromHtml("<font>"
									+ fixedBao.getPeriod()
									+ "</font><font><small><small><small>"
									+ "天"
									+ "</small></small></small></font>"));
					if (fixedBao.getMinAmount() != null) {
						localViewHolder.tvNumMinInvest.setText(CommonUtils
								.formatCurrency(fixedBao.getMinAmount())
								.replace("\uffe5", "") + "元起投");
					}
				}
			} else if (temp instanceof CurrentBaoProject) {
				// CurrentBaoProject items use the separate rlCurrentBao layout and its own rate
				// and amount views.
				localViewHolder.rlCurrentBao.setVisibility(View.VISIBLE);
				localViewHolder.ivNewFlag.setVisibility(View.GONE);
				CurrentBaoProject currentBao = null;
				try {
					currentBao = (CurrentBaoProject) temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (currentBao != null) {
					localViewHolder.tvNumInterestRate2.setText(Html
							.fromHtml("<font color='#ff524c'>"
									+ AppConstants.MONEY_FORMAT.format(Double
											.parseDouble(currentBao.getInterestRate()))
									+ "</font><font color= '#ff524c'><small><small><small>"
									+ "%" + "</small></small></small></font>"));

					if (currentBao.getMinAmount() != null) {
						// A minimum that fails to parse after comma removal falls back to 0.0 and
						// is still shown. For example, "1,000" parses to 1000.0.
						double amount = 0.0D;
						try {
							amount = Double.parseDouble(currentBao.getMinAmount()
									.replace(",", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
						localViewHolder.tvNumMinInvest2
								.setText(Html.fromHtml("<font>"
										+ CommonUtils.formatCurrency(
												Double.valueOf(amount))
												.replace("\uffe5", "")
										+ "</font><font><small><small><small>"
										+ "元" + "</small></small></small></font>"));
					}
				}
			}
		}
		return itemView;
	}

	/**
	 * Skips the server request when the activity reports no network, so no countdown starts
	 * offline.
	 */
	private void startCountdown(final Long countdownMillis) {
		if (activity.isNetworkAvailable(activity)) {
			fetchServerTime(handler, countdownMillis);
		}
	}

	/**
	 * Posts with params built from no JSON body. The static cookie store is created on first use
	 * and shared with both remind requests, so they all carry the same cookies.
	 */
	public void fetchServerTime(final Handler handler,
			final Long countdownMillis) {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
			httpUtils.configCookieStore(AppConstants.sCookieStore);
		} else {
			httpUtils.configCookieStore(AppConstants.sCookieStore);
		}

		try {
			RequestParams requestParams = CommonUtils
					.buildRequestParams(null, activity);
			httpUtils
					.send(HttpRequest.HttpMethod.POST,
							"https://rest.lending.example/systemCurrentTimeMillis",
							requestParams,
							new ServerTimeCallback2(this, handler,
									countdownMillis));
		} catch (Exception e) {
			// A failure while building or sending the request is only printed, and no countdown
			// starts.
			e.printStackTrace();
		}
	}

	/**
	 * Holds the views found during a single getView call. It is never stored on the row, so
	 * nothing is reused between calls.
	 */
	private static class ViewHolder {

		TextView tvCategory;// 分类文字
		RelativeLayout rlCount;  // 已还款文字布局
		TextView tvBidProfit; // 已还款金额文字
		RelativeLayout rlFixedBaoText; // 固定宝布局之一
		ImageView ivRightArrow; // 添加向右箭头
		LinearLayout llClock; // 时钟
		View divider; // 间隔线
		TextView tvBidName; // 项目名称文字
		TextView tvBidId; // 项目编码
		TextView tvNumInterestRate; // 项目利率
		TextView tvNumMinInvest; // 项目最少投资额度
		TextView tvBorrowingPeriodString; // 项目借贷期限文字
		TextView tvBorrowingPeriod; // 项目借贷期限
		TextView tvInvestorPeriod; // 已加入人数或已投进度
		Button btWarn; // 提醒按钮
		ImageView ivDuoCai; // 多采图标
		ImageView ivJiaXi; // 加息图标
		ImageView ivHongBao; // 红包图标
		ProgressBar roundProgressBar; // 项目进度
		ImageView ivNewFlag; // 项目标记图标

		RelativeLayout rlCurrentBao; // 活期宝布局
		RelativeLayout rlProject; // 项目布局
		TextView tvNumInterestRate2; // 活期宝利率
		TextView tvNumMinInvest2; // 活期宝金额

		LinearLayout llProgress;
		LinearLayout llWarn;

	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	/**
	 * 提醒体验项目加入
	 * @param view
	 * @param productId
	 */
	void remindExperience(final View view, final int productId) {
		// Sends bitType 2 for experience subjects, while remindBid sends 1; platform 2 and type 1
		// are fixed in both. The reply goes to AddItemCallback together with the tapped view.
		final String url = "https://rest.lending.example/credit/addMessageNotify/";

		// Send data
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
			httpUtils.configCookieStore(AppConstants.sCookieStore);
		} else {
			httpUtils.configCookieStore(AppConstants.sCookieStore);
		}

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("bitType", 2);
			jsonObj.put("subjectId", productId);
			jsonObj.put("platform", 2);
			jsonObj.put("type", 1);

			RequestParams requestParams = CommonUtils.buildRequestParams(
					jsonObj, activity);
			httpUtils.send(HttpRequest.HttpMethod.POST, url,
					requestParams, new AddItemCallback(this, view));
		} catch (Exception e) {
			// Errors are only printed, and the joined flag the listener already set stays on the
			// item.
			e.printStackTrace();
		}
	}

	/**
	 * 提醒标的项目加入
	 * @param view
	 * @param productId
	 */
	final void remindBid(final View view, final int productId) {
		// Differs from remindExperience only in sending bitType 1 and in handing the reply to
		// AddItemRetryCallback.
		final String url = "https://rest.lending.example/credit/addMessageNotify/";

		// Send data
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
			httpUtils.configCookieStore(AppConstants.sCookieStore);
		} else {
			httpUtils.configCookieStore(AppConstants.sCookieStore);
		}

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("bitType", 1);
			jsonObj.put("subjectId", productId);
			jsonObj.put("platform", 2);
			jsonObj.put("type", 1);
			RequestParams requestParams = CommonUtils.buildRequestParams(jsonObj,
					activity);
			httpUtils.send(HttpRequest.HttpMethod.POST, url,
					requestParams, new AddItemRetryCallback(this, view));
		} catch (Exception e) {
			// As in remindExperience, errors only print and the row keeps its joined flag.
			e.printStackTrace();
		}
	}

}
