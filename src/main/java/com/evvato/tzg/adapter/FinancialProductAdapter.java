/*
 * Binds a mixed list of experience products, bid products and FixedBaoInfo entries to list rows,
 * choosing labels, icons and progress by each item's type and status. Static fields hold the host
 * activity, the one countdown timer, the text view it writes to and the CountdownHandler, and they
 * are shared with the helper classes in this package. A previewed row with a countdown sends a
 * server-time request; its callback feeds the handler, which starts the timer.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.FinancialCategoryActivity;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class FinancialProductAdapter extends BaseAdapter {
	private List<Object> items;
	private LayoutInflater inflater;
	/**
	 * Set by every constructor call, so the activity of the most recently created adapter is the
	 * one every helper class uses for toasts, resources and navigation.
	 */
	static FinancialCategoryActivity activity;
	/**
	 * At most one timer is kept here: CountdownHandler cancels the previous one before storing a
	 * new one, and onFinish clears it.
	 */
	static CountDownTimer cdt;
	/**
	 * Points at the time view of the last row bound with status 10 and a countdown, so only that
	 * row's view shows the ticking time.
	 */
	static TextView textView;
	/**
	 * Created once when the class loads and passed to each server-time request.
	 */
	static Handler handler = new CountdownHandler();
	
	public FinancialProductAdapter(Context context, LayoutInflater inflater, List<Object> items) {
		super();
		this.inflater = inflater;
		this.items = items;
		// The context must be a FinancialCategoryActivity; any other context makes this cast
		// throw.
		activity = (FinancialCategoryActivity) context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the passed convertView is ignored, so each
		// holder lives only for this call.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.financial_products_item, null);
		holder.llClock = (LinearLayout) convertView.findViewById(R.id.llClock);
		holder.divider = convertView.findViewById(R.id.divider);
		holder.bidName = (TextView) convertView.findViewById(R.id.tvBidName);
		holder.bidId = (TextView) convertView.findViewById(R.id.tvBidId);
		holder.interestRate = (TextView) convertView.findViewById(R.id.tvNumInterestRate);
		holder.minInvest = (TextView) convertView.findViewById(R.id.tvNumMinInvest);
		holder.borrowingPeriodLabel = (TextView) convertView.findViewById(R.id.tvBorrowingPeriodString);
		holder.borrowingPeriod = (TextView) convertView.findViewById(R.id.tvBorrowingPeriod);
		holder.investorPeriod = (TextView) convertView.findViewById(R.id.tvInvestorPeriod);
		holder.warnButton = (Button) convertView.findViewById(R.id.btWarn);
		holder.duoCaiIcon = (ImageView) convertView.findViewById(R.id.ivDuoCai);
		holder.jiaXiIcon = (ImageView) convertView.findViewById(R.id.ivJiaXi);
		holder.hongBaoIcon = (ImageView) convertView.findViewById(R.id.ivHongBao);
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.roundProgressBar1);
		holder.newFlagIcon = (ImageView) convertView.findViewById(R.id.ivNewFlag);
		holder.currentBaoLayout = (RelativeLayout) convertView.findViewById(R.id.rlCurrentBao);
		holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
		// Both content areas start hidden, and only a matched item type shows contentLayout, so an
		// item of any other type yields a row with neither area visible.
		holder.currentBaoLayout.setVisibility(View.GONE);
		holder.contentLayout.setVisibility(View.GONE);
		holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.llProgress);
		holder.warnLayout = (LinearLayout) convertView.findViewById(R.id.llWarn);
		
		Object o = getItem(position);
		ExperienceProduct ep = null;
		if (o instanceof ExperienceProduct) {
			ep = (ExperienceProduct) o;
			// Status 10 with a countdown claims the shared text view before any content is bound;
			// a later row of the same kind takes it over.
			if (ep.getStatus() == 10 && ep.isShowCountdown()) {// 倒计时
				textView = (TextView) convertView.findViewById(R.id.tvTime);
			}
		}
		BidProduct product = null;
		if (o instanceof BidProduct) {
			product = (BidProduct) o;
			if (product.getStatus() == 10 && product.isShowCountdown()) {// 倒计时
				textView = (TextView) convertView.findViewById(R.id.tvTime);
			}
		}
		if (o instanceof ExperienceProduct) {
			holder.contentLayout.setVisibility(View.VISIBLE);
			try {
				ep = (ExperienceProduct) o;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ep != null) {
				int subjectId = ep.getSubjectId();
				// The listener keeps the position so that a click can mark this exact item as
				// notified.
				holder.warnButton.setOnClickListener(new ExperienceClickListener(this, position, subjectId));
				if (ep.getStatus() == 10) {// 预告
					holder.warnButton.setVisibility(View.VISIBLE);
					if (ep.isShowCountdown()) {
						holder.llClock.setVisibility(View.VISIBLE);
						holder.divider.setVisibility(View.VISIBLE);
						// Each bind of such a row sends a new server-time request, and its reply
						// replaces any running timer with one for this row's start time.
						startCountdown(ep.getStartTime());
					}
					// A notify status of 1 draws the button as added and disables it, so the same
					// reminder cannot be requested twice from this row.
					if (ep.getNotifyStatus() == 1) {
						holder.warnButton.setBackgroundResource(R.drawable.already_add);
						holder.warnButton.setEnabled(false);
					}
				} else if (ep.getStatus() == 11) {
					// Status 11 shows the progress and the count of people who have joined.
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(ep.getProgress());
					holder.investorPeriod.setText("已加入" + ep.getJoinedCount() + "人");
				}
				// Experience types "1" and "2" get their own names; any other value gets the
				// generic experience name.
				if (ep.getExperienceType().equals("1")) {
					holder.bidName.setText(activity.getResources().getString(R.string.experience1));
				} else if (ep.getExperienceType().equals("2")) {
					holder.bidName.setText(activity.getResources().getString(R.string.experience2));
				} else {
					holder.bidName.setText(activity.getResources().getString(R.string.experience));
				}
				holder.bidId.setText(ep.getBidId());
				// The rate string must parse as a double; it is reformatted with MONEY_FORMAT and
				// followed by a small percent sign.
				holder.interestRate.setText(Html.fromHtml("<font color='#ff524c'>"
						+ AppConstants.MONEY_FORMAT.format(Double.parseDouble(ep.getInterestRate()))
						+ "</font><font color= '#ff524c'><small><small><small>%</small></small></small></font>"));
				holder.borrowingPeriod.setText(Html.fromHtml("<font>" + ep.getPeriodDays()
						+ "</font><font><small><small><small>天</small></small></small></font>"));
				// The quota is shown with a suffix that labels it as a number of experience
				// places.
				holder.minInvest.setText(ep.getQuota() + "名体验名额");
				holder.newFlagIcon.setVisibility(View.VISIBLE);
				holder.newFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.flag_experience));
			}
		} else if (o instanceof BidProduct) {
			holder.contentLayout.setVisibility(View.VISIBLE);
			try {
				product = (BidProduct) o;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (product != null) {
				int subjectId = product.getSubjectId();
				holder.warnButton.setOnClickListener(new ProductClickListener(this, position, subjectId));
				if (product.getStatus() == 10) {// 预告
					// Previewed bid rows swap the progress block for the reminder block.
					holder.warnLayout.setVisibility(View.VISIBLE);
					holder.progressLayout.setVisibility(View.GONE);
					if (product.isShowCountdown()) {
						holder.llClock.setVisibility(View.VISIBLE);
						holder.divider.setVisibility(View.VISIBLE);
						startCountdown(product.getStartTime());
					}
					if (product.getNotifyStatus() == 1) {
						holder.warnButton.setBackgroundResource(R.drawable.already_add);
						holder.warnButton.setEnabled(false);
					}
				} else if (product.getStatus() == 11) {
					// Status 11 shows the real progress percent; statuses 12, 13 and 14 are drawn
					// as fully invested at 100.
					holder.progressBar.setProgress(product.getProgress());
					holder.investorPeriod.setText("已投" + product.getProgress() + "%");
				} else if (product.getStatus() == 12 || product.getStatus() == 13 || product.getStatus() == 14) {
					holder.progressBar.setProgress(100);
					holder.investorPeriod.setText("已投100%");
				}
				holder.bidName.setText(product.getBidName());
				holder.bidId.setText(product.getBidId());
				// Bid type 7 marks the rate as a minimum by appending 起 after the percent sign.
				// For bid products, the rate text is inserted without parsing.
				if (product.getBidType() == 7) {
					holder.interestRate.setText(Html.fromHtml("<font color='#ff524c'>" + product.getInterestRate()
							+ "</font><font color= '#ff524c'><small><small><small>%起</small></small></small></font>"));
				} else {
					holder.interestRate.setText(Html.fromHtml("<font color='#ff524c'>" + product.getInterestRate()
							+ "</font><font color= '#ff524c'><small><small><small>%</small></small></small></font>"));
				}
				holder.borrowingPeriod.setText(Html.fromHtml("<font>" + product.getPeriodDays()
						+ "</font><font><small><small><small>天</small></small></small></font>"));
				if (product.getMinInvestAmount() != null) {
					// The currency sign is stripped from the formatted amount before the
					// minimum-investment suffix is added; a null amount leaves the layout's
					// default text.
					holder.minInvest.setText(CommonUtils.formatCurrency(product.getMinInvestAmount()).replace("￥", "") + "元起投");
				}
				// The flag starts visible. Bid types 2 and 4, 3, 6 and 5 each set their own flag,
				// coloured while the status is 10 or 11 and grey otherwise; type 1 and any other
				// type hide it.
				holder.newFlagIcon.setVisibility(View.VISIBLE);
				if (product.getBidType() == 1) {
					holder.newFlagIcon.setVisibility(View.GONE);
				} else if (product.getBidType() == 2 || product.getBidType() == 4) {
					if (product.getStatus() == 10 || product.getStatus() == 11) {
						holder.newFlagIcon
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.flag_new1));
					} else {
						holder.newFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.flag_new_gray1));
					}
				} else if (product.getBidType() == 3) {// 活动
					if (product.getStatus() == 10 || product.getStatus() == 11) {
						holder.newFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.flag_event1));
					} else {
						holder.newFlagIcon.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.flag_event_gray1));
					}
				} else if (product.getBidType() == 6) {// 热门
					if (product.getStatus() == 10 || product.getStatus() == 11) {
						holder.newFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.hot_red1));
					} else {
						holder.newFlagIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.hot_gray1));
					}
				} else if (product.getBidType() == 5) {// 秒杀
					if (product.getStatus() == 10 || product.getStatus() == 11) {
						holder.newFlagIcon
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.killing_green1));
					} else {
						holder.newFlagIcon
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.killing_gray1));
					}
				} else {
					holder.newFlagIcon.setVisibility(View.GONE);
				}
				// These badges are only switched on here, never off; each new row starts from the
				// state of the inflated layout.
				if (product.getBidType() == 7) {
					holder.duoCaiIcon.setVisibility(View.VISIBLE);
				}
				if (product.getHongBaoFlag() == 1) {
					holder.hongBaoIcon.setVisibility(View.VISIBLE);
				}
				if (product.getJiaXiFlag() == 1) {
					holder.jiaXiIcon.setVisibility(View.VISIBLE);
				}
			}
		} else if (o instanceof FixedBaoInfo) {
			holder.contentLayout.setVisibility(View.VISIBLE);
			// Fixed entries never show the new flag, and their period is relabelled as a lock
			// period.
			holder.newFlagIcon.setVisibility(View.GONE);
			holder.borrowingPeriodLabel.setText(activity.getResources().getString(R.string.lock_period2));
			FixedBaoInfo info = null;
			try {
				info = (FixedBaoInfo) o;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info != null) {
				holder.bidName.setText(info.getName());
				// State 2 shows the real percent; every other state is drawn as 100 percent
				// invested.
				if (info.getState() == 2) {
					holder.progressBar.setProgress(info.getPercent());
					holder.investorPeriod.setText("已投" + info.getPercent() + "%");
				} else {
					holder.progressBar.setProgress(100);
					holder.investorPeriod.setText("已投100%");
				}
				holder.interestRate.setText(Html.fromHtml("<font color='#ff524c'>"
						+ AppConstants.MONEY_FORMAT.format(Double.parseDouble(info.getInterestRate()))
						+ "</font><font color= '#ff524c'><small><small><small>%</small></small></small></font>"));
				holder.borrowingPeriod.setText(Html.fromHtml("<font>" + info.getPeriod()
						+ "</font><font><small><small><small>天</small></small></small></font>"));
				if (info.getMinInvestAmount() != null) {
					holder.minInvest.setText(CommonUtils.formatCurrency(info.getMinInvestAmount()).replace("￥", "") + "元起投");

				}
			}
		}
		return convertView;
	}
	
	private void startCountdown(Long startTime) {
		// With no network, no server-time request is sent and no countdown starts.
		if (activity.isNetworkAvailable(activity)) {
			fetchServerTime(handler, startTime);
		}
	}
	
	/**
	 * Posts to the server-time endpoint with no parameters; ServerTimeCallback stores the time and
	 * then calls handleMessage on the given handler.
	 */
	public void fetchServerTime(Handler handler, Long startTime) {
		HttpUtils httpUtils = new HttpUtils();
		// The cookie store is created once and shared by every request, so all calls go out with
		// the same session cookies.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		try {
			httpUtils.send(HttpMethod.POST, "https://rest.lending-app.example/systemCurrentTimeMillis", null,
					new ServerTimeCallback(this, handler, startTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server to remind the user about an experience product. The view is passed to
	 * AddNotifyCallback so that a successful reply can restyle that button.
	 */
	void addExperienceNotify(View view, int subjectId) {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject json = new JSONObject();
		try {
			// bitType 2 is what separates this request from addProductNotify, which sends 1;
			// platform and type are the same in both.
			json.put("bitType", 2);
			json.put("subjectId", subjectId);
			json.put("platform", 2);
			json.put("type", 1);
			// CommonUtils.buildRequestParams turns the JSON into request parameters using the
			// activity; any exception here or in send is only printed.
			RequestParams params = CommonUtils.buildRequestParams(json, activity);
			httpUtils.send(HttpMethod.POST, "https://rest.lending-app.example/tzgCredit/addMessageNotify/",
					params, new AddNotifyCallback(this, view));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the same request as addExperienceNotify for a bid product, with bitType 1 and
	 * AddNotifyCallbackAlt handling the reply.
	 */
	final void addProductNotify(View view, int subjectId) {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject json = new JSONObject();
		try {
			json.put("bitType", 1);
			json.put("subjectId", subjectId);
			json.put("platform", 2);
			json.put("type", 1);
			RequestParams params = CommonUtils.buildRequestParams(json, activity);
			httpUtils.send(HttpMethod.POST, "https://rest.lending-app.example/tzgCredit/addMessageNotify/",
					params, new AddNotifyCallbackAlt(this, view));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Groups the row widgets found in getView; a new one is filled on each call and is never
	 * stored on the row.
	 */
	private static class ViewHolder {
		
		LinearLayout llClock;
		View divider;
		TextView bidName;
		TextView bidId;
		TextView interestRate;
		TextView borrowingPeriod;
		TextView borrowingPeriodLabel;
		TextView investorPeriod;
		TextView minInvest;
		Button warnButton;
		ImageView duoCaiIcon;
		ImageView jiaXiIcon;
		ImageView hongBaoIcon;
		ProgressBar progressBar;
		ImageView newFlagIcon;
		RelativeLayout currentBaoLayout;
		RelativeLayout contentLayout;
		LinearLayout progressLayout;
		LinearLayout warnLayout;
	}
	
}
