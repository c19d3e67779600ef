/*
 * Turns the home data reply into screen state on MainActivity. It parses the JSON, writes shared
 * values into static AppConstants fields (pyramid URLs, image prefix, banner list), fills the
 * activity's package-private text views, builds a fresh BidProduct and may show a one-time
 * announcement. It then styles the featured product's flag, rate, period, progress and button by
 * its state and type. The steps run in a fixed order, and two early returns (no data, no
 * homeSubject) stop partway, so fields written before a return stay updated while everything after
 * keeps its previous values. Any parse failure lands in the final catch, which dismisses loading
 * and abandons the remaining steps.
 */
package com.evvato.tzg.home;

import android.text.Html;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.BankInfo;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeDataCallback extends RequestCallBack<String> {
                
                /**
                 * The activity whose views, bidProduct and dialogs this callback writes; a new
                 * callback is created for each request in MainActivity.loadHomeData.
                 */
                final MainActivity activity;
                
                HomeDataCallback(MainActivity activity) {
                                this.activity = activity;
                }
                
                @Override
                public void onFailure(HttpException error, String msg) {
                                // Failure handling matches AccountHomeCallback: the loading dialog
                                // closes first, then a 401 status goes to login, and a connect
                                // timeout, detected only by its class name inside msg, gets the
                                // network tip toast. Other failures leave the screen as it was.
                                activity.dismissLoading();
                                
                                if (error.getExceptionCode() == 401)
                                                activity.goToLogin();
                                else if (msg != null &&  msg.contains("ConnectTimeoutException"))
                                                activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
                }
                
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The loading dialog is closed as soon as any reply arrives. The
                                // later dismissLoading calls in this method find the helper field
                                // already null and do nothing.
                                activity.dismissLoading();
                                try {
                                                // responseInfo.result is the raw response body; a
                                                // body that is not a JSON object throws straight to
                                                // the catch at the end.
                                                JSONObject json = new JSONObject(responseInfo.result);
                                                // A reply without a code key is ignored entirely,
                                                // and nothing on screen changes.
                                                if (json.has("code")) {
                                                                if (json.getInt("code") == 0) {
                                                                                // data may be absent or JSON null. JSONObject.NULL
                                                                                // prints as the text null, so both cases end here
                                                                                // before getJSONObject could throw, and a string
                                                                                // value of null is treated the same way.
                                                                                if (!json.has("data")
                                                                                                                || json.get("data").toString()
                                                                                                                                                .equals("null")) {
                                                                                                activity.dismissLoading();
                                                                                                return;
                                                                                }
                                                                                JSONObject data = json.getJSONObject("data");
                                                                                // The two pyramid URLs go into static AppConstants
                                                                                // fields, so they outlive this activity. optString
                                                                                // yields an empty string for a missing key, so a
                                                                                // reply without them overwrites earlier values with
                                                                                // empty ones.
                                                                                AppConstants.sPyramidUrl = data
                                                                                                                .optString("pyramidURL");
                                                                                AppConstants.sPyramidInductionUrl = data.optString("pyramidInductionURL");
                                                                                // The two slogan views show the reply text as given;
                                                                                // a missing key empties the view instead of keeping
                                                                                // old text.
                                                                                activity.currentBaoText.setText(data
                                                                                                                .optString("currentbaoRecommendSlogan"));
                                                                                activity.renrenText.setText(data
                                                                                                                .optString("pyramidRecommendSlogan"));
                                                                                
                                                                                // A new BidProduct replaces the previous one on
                                                                                // every reply with data, before the homeSubject
                                                                                // check. If that check returns early, the activity
                                                                                // keeps a product that holds only the investment
                                                                                // income.
                                                                                activity.bidProduct = new BidProduct();
                                                                                activity.bidProduct.setInvestmentIncome(data
                                                                                                                .optString("investmentIncome"));
                                                                                // The income line is rewritten only when the stored
                                                                                // income is not the text null; otherwise the view
                                                                                // keeps its previous text.
                                                                                if ((activity.bidProduct != null)
                                                                                                                && (!activity.bidProduct
                                                                                                                                                .getInvestmentIncome().equals("null"))) {
                                                                                                // The label is built as HTML with gray and red font
                                                                                                // tags around the amount from
                                                                                                // CommonUtils.formatCurrency, with the ￥ sign
                                                                                                // removed. If formatCurrency returned ￥120.50, the
                                                                                                // red part would read 120.50 between the gray label
                                                                                                // and unit.
                                                                                                String title = "<font color='#666666'>万元收益</font><font color='#ff524c'>"
                                                                                                                                + CommonUtils
                                                                                                                                
                                                                                                                                .formatCurrency(activity.bidProduct
                                                                                                                                                                .getInvestmentIncome())
                                                                                                                                .replace("￥", "") + "</font><font color='#666666'>元</font>";
                                                                                                // Html.fromHtml turns the font color tags into
                                                                                                // colored spans that the TextView can display.
                                                                                                activity.incomingText.setText(Html.fromHtml(title));
                                                                                }
                                                                                // The image URL prefix is stored in AppConstants.
                                                                                // When the reply has no imgUrlPrefix key, a fixed
                                                                                // base address is used instead.
                                                                                if (data.has("imgUrlPrefix")) {
                                                                                                AppConstants.sImageUrlPrefix = data
                                                                                                                                .getString("imgUrlPrefix");
                                                                                } else {
                                                                                                AppConstants.sImageUrlPrefix = "https://rest.lender.example";
                                                                                }
                                                                                
                                                                                // focusList is required here. getJSONArray throws
                                                                                // when it is missing or is not an array, which skips
                                                                                // everything below through the outer catch while the
                                                                                // fields set above stay as written.
                                                                                JSONArray bankList = data
                                                                                                                .getJSONArray("focusList");
                                                                                // The static banner list is replaced by a new empty
                                                                                // list before filling. A failure inside the loop
                                                                                // therefore leaves only the entries parsed so far,
                                                                                // and an empty focusList leaves sBanners empty, so
                                                                                // bindBanners and onCreate skip the carousel.
                                                                                AppConstants.sBanners = new ArrayList();
                                                                                
                                                                                int size = bankList.length();
                                                                                // At most the first ten entries are kept. For a
                                                                                // reply with 14 entries the loop stops after index
                                                                                // 9; for 3 entries it stops after index 2.
                                                                                int maxSize = 10;
                                                                                for (int country = 0; (country < size)
                                                                                                                && (country < maxSize); country++) {
                                                                                                // Each entry becomes one BankInfo holding its id,
                                                                                                // image URL and jump URL, in reply order.
                                                                                                BankInfo info = new BankInfo();
                                                                                                JSONObject bankObject = bankList
                                                                                                                                .getJSONObject(country);
                                                                                                // Each entry needs id, vcUrl and vcJumpUrl. A
                                                                                                // missing one throws and ends the whole parse, with
                                                                                                // the earlier entries already in sBanners.
                                                                                                info.setId(bankObject.getInt("id"));
                                                                                                info.setVcUrl(bankObject.getString("vcUrl"));
                                                                                                info
                                                                                                                                .setVcJumpUrl(bankObject
                                                                                                                                                                .getString("vcJumpUrl"));
                                                                                                AppConstants.sBanners.add(info);
                                                                                }
                                                                                // appAnnouncement is optional. optJSONObject returns
                                                                                // null when it is missing or is not an object, which
                                                                                // skips the notice logic below.
                                                                                JSONObject noticeText = data
                                                                                                                .optJSONObject("appAnnouncement");
                                                                                if (noticeText != null) {
                                                                                                String notice = noticeText
                                                                                                                                .optString("vcContent");
                                                                                                
                                                                                                // The last announcement id seen is kept in
                                                                                                // preferences under noticeid, read as -1 when never
                                                                                                // set. A notice with id 7 is shown when the stored
                                                                                                // value is -1 or any number other than 7; then 7 is
                                                                                                // stored, and the same notice stays hidden on later
                                                                                                // loads.
                                                                                                int intPreference = CommonUtils
                                                                                                                                .getIntPreference("noticeid", -1);
                                                                                                
                                                                                                // Empty content suppresses the dialog, but the id is
                                                                                                // still stored below, so a later reply with content
                                                                                                // under that same id will not show it. A missing id
                                                                                                // reads as 0 through optInt and is compared and
                                                                                                // stored as 0.
                                                                                                if ((noticeText.optInt("id") != intPreference)
                                                                                                                                && (!StringUtils
                                                                                                                                                                .isEmpty(notice))) {
                                                                                                                // showNoticeDialog skips the dialog when the
                                                                                                                // activity is already finishing, and the id is
                                                                                                                // stored either way.
                                                                                                                activity.showNoticeDialog(notice);
                                                                                                }
                                                                                                // remember the announcement so it is shown only once
                                                                                                CommonUtils.putInt2("noticeid", noticeText.optInt("id"));
                                                                                }
                                                                                // Without a homeSubject the method stops here. The
                                                                                // URLs, slogans, income text, banner list and notice
                                                                                // are already applied, but bindBanners, the progress
                                                                                // animation and every product view below are left
                                                                                // untouched on this reply.
                                                                                if (!data.has("homeSubject")
                                                                                                                || data.get("homeSubject")
                                                                                                                                                .toString().equals("null")) {
                                                                                                activity.dismissLoading();
                                                                                                return;
                                                                                }
                                                                                // getJSONObject throws if homeSubject is present but
                                                                                // is not an object, so the remaining product steps
                                                                                // are abandoned through the catch.
                                                                                JSONObject bidproduct = data
                                                                                                                .getJSONObject("homeSubject");
                                                                                // id, iprojectId, projectName and vcName are
                                                                                // required. getInt or getString throws when one is
                                                                                // missing, and the catch leaves bidProduct partly
                                                                                // filled.
                                                                                activity.bidProduct
                                                                                                                .setSubjectId(bidproduct.getInt("id"));
                                                                                activity.bidProduct.setProjectId(bidproduct
                                                                                                                .getInt("iprojectId"));
                                                                                activity.bidProduct
                                                                                                                .setProjectName(bidproduct.getString("projectName"));
                                                                                activity.bidProduct
                                                                                                                .setVcName(bidproduct.getString("vcName"));
                                                                                // The four rate and amount strings each default to 0
                                                                                // when the key is missing or JSON null. Each stored
                                                                                // value is therefore either the server string or 0,
                                                                                // never the text null.
                                                                                if (bidproduct.has("numInterestRate")
                                                                                                                && !bidproduct.get(
                                                                                                                                                                "numInterestRate").toString()
                                                                                                                                                .equals("null")) {
                                                                                                activity.bidProduct
                                                                                                                                .setNumInterestRate(bidproduct
                                                                                                                                                                .getString("numInterestRate"));
                                                                                } else {
                                                                                                // The zero default keeps the later
                                                                                                // Double.parseDouble sum working when the product
                                                                                                // has no interest rate.
                                                                                                activity.bidProduct.setNumInterestRate("0");
                                                                                }
                                                                                if (bidproduct.has("numRewardRate")
                                                                                                                && !bidproduct.get(
                                                                                                                                                                "numRewardRate").toString()
                                                                                                                                                .equals("null")) {
                                                                                                activity.bidProduct
                                                                                                                                .setNumRewardRate(bidproduct
                                                                                                                                                                .getString("numRewardRate"));
                                                                                } else {
                                                                                                // With no reward rate, the rate shown below is just
                                                                                                // the interest rate plus zero.
                                                                                                activity.bidProduct.setNumRewardRate("0");
                                                                                }
                                                                                if (bidproduct.has("totalRate")
                                                                                                                && !bidproduct
                                                                                                                                                .get("totalRate").toString()
                                                                                                                                                .equals("null")) {
                                                                                                activity.bidProduct
                                                                                                                                .setTotalRate(bidproduct
                                                                                                                                                                .getString("totalRate"));
                                                                                } else {
                                                                                                // The total rate uses the same 0 default; this
                                                                                                // method stores it but does not display it.
                                                                                                activity.bidProduct.setTotalRate("0");
                                                                                }
                                                                                if (bidproduct.has("numTotalFinancing")
                                                                                                                && !bidproduct
                                                                                                                                                .get(
                                                                                                                                                                                "numTotalFinancing").toString()
                                                                                                                                                .equals("null")) {
                                                                                                activity.bidProduct
                                                                                                                                .setNumTotalFinancing(bidproduct
                                                                                                                                                                .getString("numTotalFinancing"));
                                                                                } else {
                                                                                                // The financing total also defaults to 0 and is only
                                                                                                // stored on the product here.
                                                                                                activity.bidProduct.setNumTotalFinancing("0");
                                                                                }
                                                                                // numPeriod, istate and itype use optInt, so a
                                                                                // missing key becomes 0. A value of 0 matches none
                                                                                // of the state or type numbers tested below and
                                                                                // falls through to the default branches.
                                                                                activity.bidProduct
                                                                                                                .setNumPeriod(bidproduct.optInt("numPeriod"));
                                                                                // percent defaults to 0 here, but states other than
                                                                                // 10 and 11 replace it with 100 further down, so the
                                                                                // parsed or default value only matters for those two
                                                                                // states.
                                                                                if (bidproduct.has("percent")
                                                                                                                && !bidproduct.get("percent")
                                                                                                                                                .toString().equals("null")) {
                                                                                                // getInt also accepts a numeric string such as 45
                                                                                                // and converts it; a non-numeric string throws to
                                                                                                // the catch.
                                                                                                activity.bidProduct.setPercent(bidproduct
                                                                                                                                .getInt("percent"));
                                                                                } else {
                                                                                                activity.bidProduct.setPercent(0);
                                                                                }
                                                                                
                                                                                activity.bidProduct.setState(bidproduct
                                                                                                                .optInt("istate"));
                                                                                
                                                                                activity.bidProduct
                                                                                                                .setType(bidproduct.optInt("itype"));
                                                                                // Banners are bound only on this path, after
                                                                                // homeSubject was found, from the list filled above
                                                                                // in the same reply.
                                                                                if ((AppConstants.sBanners != null)
                                                                                                                && (AppConstants.sBanners.size() > 0)) {
                                                                                                activity.bindBanners();
                                                                                }
                                                                                // only states 10 and 11 keep the reported percentage
                                                                                if ((activity.bidProduct.getState() != 10) && (activity.bidProduct.getState() != 11)) {
                                                                                                // A product in state 12 that reported 40 percent
                                                                                                // therefore animates to a full bar, and so does a
                                                                                                // product whose istate was missing and read as 0.
                                                                                                activity.bidProduct.setPercent(100);
                                                                                }
                                                                                // This must follow the percent adjustment because
                                                                                // the animation reads getPercent when it starts. It
                                                                                // also cancels any animation still running from an
                                                                                // earlier reply or from onRestart.
                                                                                activity.restartProgressAnimation();
                                                                                activity.projectName.setText(
                                                                                                                activity.bidProduct
                                                                                                                                                .getName());
                                                                                // The displayed rate is the sum of the interest and
                                                                                // reward rates parsed as doubles, formatted with
                                                                                // MONEY_FORMAT; for 8.5 and 1.2 the sum is 9.7
                                                                                // before formatting. A value that does not parse is
                                                                                // caught here, the previous text stays, and the
                                                                                // method carries on with the period and flags.
                                                                                try {
                                                                                                activity.interestRateText
                                                                                                                                .setText(AppConstants.MONEY_FORMAT.format(
                                                                                                                                                                Double.parseDouble(
                                                                                                                                                                                                activity.bidProduct
                                                                                                                                                                                                                                .getInterestRate())
                                                                                                                                                                + Double.parseDouble(activity.bidProduct
                                                                                                                                                                                                .getRewardRate())));
                                                                                } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                }
                                                                                // The period label uses the same gray and red HTML
                                                                                // pattern as the income label, with numPeriod in
                                                                                // red; a missing numPeriod shows 0.
                                                                                String period = "<font color='#666666'>项目期限</font><font color='#ff524c'>"
                                                                                                                + activity.bidProduct.getNumPeriod()
                                                                                                                + "</font><font color='#666666'>天</font>";
                                                                                activity.periodText.setText(Html.fromHtml(period));
                                                                                
                                                                                // The flag image depends on state and type together.
                                                                                // States other than 12 and 13 use the colored
                                                                                // images, and states 12 and 13 use the gray ones.
                                                                                // Types 2 and 4 share one image, types 3, 6 and 5
                                                                                // each have their own, and any other type hides the
                                                                                // flag.
                                                                                if ((activity.bidProduct.getState() != 12)
                                                                                                                && (activity.bidProduct.getState() != 13)) {
                                                                                                if ((activity.bidProduct.getType() == 2)
                                                                                                                                || (activity.bidProduct
                                                                                                                                                                .getType() == 4)) {
                                                                                                                
                                                                                                                // The flag is made visible in every matched branch
                                                                                                                // because an earlier reply may have hidden it with
                                                                                                                // GONE.
                                                                                                                activity.newFlag
                                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                                activity.newFlag
                                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                                .getResources()
                                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                                R.drawable.flag_new4));
                                                                                                } else if (activity.bidProduct
                                                                                                                                .getType() == 3) {
                                                                                                                
                                                                                                                activity.newFlag
                                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                                activity.newFlag
                                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                                .getResources()
                                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                                R.drawable.activity_yellow4));
                                                                                                } else if (activity.bidProduct
                                                                                                                                .getType() == 6) {
                                                                                                                
                                                                                                                activity.newFlag
                                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                                activity.newFlag
                                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                                .getResources()
                                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                                R.drawable.flag_hot_red4));
                                                                                                } else if (activity.bidProduct
                                                                                                                                .getType() == 5) {
                                                                                                                
                                                                                                                activity.newFlag
                                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                                activity.newFlag
                                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                                .getResources()
                                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                                R.drawable.flag_killing_green4));
                                                                                                } else {
                                                                                                                // GONE rather than INVISIBLE also frees the flag's
                                                                                                                // space in the layout.
                                                                                                                activity.newFlag.setVisibility(View.GONE);
                                                                                                }
                                                                                } else if ((activity.bidProduct
                                                                                                                                .getType() == 2)
                                                                                                                                || (activity.bidProduct
                                                                                                                                                                .getType() == 4)) {
                                                                                                
                                                                                                // In states 12 and 13, types 2 and 4 get the gray
                                                                                                // version of the new flag.
                                                                                                activity.newFlag
                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                activity.newFlag
                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                R.drawable.flag_new_gray4));
                                                                                } else if (activity.bidProduct
                                                                                                                .getType() == 3) {
                                                                                                
                                                                                                activity.newFlag
                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                activity.newFlag
                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                R.drawable.flag_event_gray4));
                                                                                } else if (activity.bidProduct
                                                                                                                .getType() == 6) {
                                                                                                
                                                                                                activity.newFlag
                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                activity.newFlag
                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                R.drawable.hot_gray4));
                                                                                } else if (activity.bidProduct
                                                                                                                .getType() == 5) {
                                                                                                
                                                                                                activity.newFlag
                                                                                                                                .setVisibility(View.VISIBLE);
                                                                                                activity.newFlag
                                                                                                                                .setImageDrawable(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getDrawable(
                                                                                                                                                                                                R.drawable.killing_gray4));
                                                                                } else {
                                                                                                // An unmatched type hides the flag in states 12 and
                                                                                                // 13 as well.
                                                                                                activity.newFlag.setVisibility(View.GONE);
                                                                                }
                                                                                
                                                                                // The button text follows the state: 10 gets the
                                                                                // upcoming text, 12 and 13 the details text, and
                                                                                // every other state, including a missing istate read
                                                                                // as 0, the invest text. The button's click goes to
                                                                                // openSubjectDetail in MainActivity whatever the
                                                                                // label says.
                                                                                if (activity.bidProduct.getState() == 10) {
                                                                                                activity.investButton
                                                                                                                                .setText(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getString(
                                                                                                                                                                                                R.string.upcoming2));
                                                                                } else if ((activity.bidProduct
                                                                                                                                .getState() == 12)
                                                                                                                                || (activity.bidProduct
                                                                                                                                                                .getState() == 13)) {
                                                                                                activity.investButton
                                                                                                                                .setText(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getString(
                                                                                                                                                                                                R.string.view_details));
                                                                                } else {
                                                                                                activity.investButton
                                                                                                                                .setText(activity
                                                                                                                                                                .getResources()
                                                                                                                                                                .getString(
                                                                                                                                                                                                R.string.immediate_investment));
                                                                                }
                                                                                
                                                                } else {
                                                                                // A non-zero code closes the loading dialog and
                                                                                // shows the server msg. getString throws when msg is
                                                                                // missing, and the catch below absorbs it without
                                                                                // any toast.
                                                                                activity.dismissLoading();
                                                                                activity.showToast(json.getString("msg"));
                                                                }
                                                }
                                } catch (Exception e) {
                                                // Any JSON, number or view error above lands here.
                                                // The screen keeps whatever the steps before the
                                                // error wrote.
                                                activity.dismissLoading();
                                                e.printStackTrace();
                                }
                }
}
