/*
 * Hosts the app's home tab: the featured investment product, a banner carousel, two slogans and an
 * optional announcement, plus the taps that lead to the other tabs and product screens. onCreate
 * sets up the views and, when the network is available, opens a loading dialog and sends the
 * requests. AccountHomeCallback and HomeDataCallback run on the replies and write straight into
 * this activity's package-private views, bidProduct and the static fields in AppConstants. The
 * loading dialog lives in the inherited helper field and is closed by dismissLoading, which the
 * reply handlers call. Every click branch that opens a screen also finishes this one.
 */
package com.evvato.tzg.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.BannerAdapter;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.find.RenrenZhuanHtmlActivity;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.more.MoreActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.RegistrationActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;
import com.evvato.tzg.utils.ResizableImageView;
import com.evvato.tzg.viewflow.CircleFlowIndicator;
import com.evvato.tzg.viewflow.ViewFlow;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Relies on BaseActivity or its ancestors for the helper dialog field and for isNetworkAvailable,
 * showExitDialog, showToast, showCustomToast and goToLogin, which this class and its callbacks
 * call.
 */
@SuppressLint("InlinedApi")
public class MainActivity extends BaseActivity {
                
                /**
                 * These three banner views are static, so HomeDataCallback and bindBanners reach
                 * them without an instance. Each ViewUtils.inject in onCreate overwrites them with
                 * the views of the newest layout.
                 */
                @ViewInject(R.id.viewflow)
                public static ViewFlow viewFlow;
                
                @ViewInject(R.id.viewflowindic)
                public static CircleFlowIndicator flowIndicator;
                
                @ViewInject(R.id.ivDefaultBanner)
                public static ResizableImageView defaultBanner;
                
                /**
                 * Bottom tab bar icons and labels; only highlightHomeTab in this class sets their
                 * images and colors.
                 */
                @ViewInject(R.id.ivHome)
                private ImageView homeIcon;
                
                @ViewInject(R.id.tvHome)
                private TextView homeLabel;
                
                @ViewInject(R.id.ivFind)
                private ImageView findIcon;
                
                @ViewInject(R.id.tvFind)
                private TextView findLabel;
                
                @ViewInject(R.id.ivFinancialProducts)
                private ImageView productsIcon;
                
                @ViewInject(R.id.tvFinancialProducts)
                private TextView productsLabel;
                
                @ViewInject(R.id.ivAccount)
                private ImageView accountIcon;
                
                @ViewInject(R.id.tvAccount)
                private TextView accountLabel;
                
                @ViewInject(R.id.ivMore)
                private ImageView moreIcon;
                
                @ViewInject(R.id.tvMore)
                private TextView moreLabel;
                
                /**
                 * Fields without private are written directly by HomeDataCallback, which sits in
                 * the same package.
                 */
                @ViewInject(R.id.btnImmediateInvestment)
                Button investButton;
                
                @ViewInject(R.id.holoCircularProgressBar)
                private ProgressBar progressBar;
                
                @ViewInject(R.id.tvProjectName)
                TextView projectName;
                
                @ViewInject(R.id.tvIncoming)
                TextView incomingText;
                
                @ViewInject(R.id.tvRegister)
                private TextView registerText;
                
                @ViewInject(R.id.tvCurrentBao)
                TextView currentBaoText;
                
                @ViewInject(R.id.tvRenRen)
                TextView renrenText;
                
                /**
                 * Set by HomeDataCallback on each home reply that carries data. It stays null
                 * until then, which makes restartProgressAnimation and openSubjectDetail do
                 * nothing.
                 */
                BidProduct bidProduct;
                
                /**
                 * The last progress animator started, kept so restartProgressAnimation can cancel
                 * it before starting a new one.
                 */
                private ObjectAnimator progressAnimator;
                
                /**
                 * The open announcement dialog. NoticeCloseListener dismisses it and sets the
                 * field back to null.
                 */
                AlertDialog noticeDialog;
                
                @ViewInject(R.id.tvNumInterestRate)
                TextView interestRateText;
                
                @ViewInject(R.id.tvNumPeriod)
                TextView periodText;
                
                /**
                 * The product's badge image, chosen by HomeDataCallback from the product state and
                 * type, or hidden.
                 */
                @ViewInject(R.id.ivNewFlag)
                ImageView newFlag;
                
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                                
                                // The content view must be set before inject, and inject must run
                                // before highlightHomeTab and adjustForStatusBar, because both of
                                // those touch injected views.
                                super.onCreate(savedInstanceState);
                                // The layout must be inflated before ViewUtils.inject can find the
                                // annotated view ids.
                                setContentView(R.layout.activity_main);
                                
                                ViewUtils.inject(this);
                                highlightHomeTab();
                                // The stored userName, password and uid preferences are removed
                                // every time the home screen is created. The token preference is
                                // left in place and decides the branch below.
                                CommonUtils.removePreference("userName");
                                CommonUtils.removePreference("password");
                                CommonUtils.removePreference("uid");
                                adjustForStatusBar();
                                // Without a network nothing is requested, no loading dialog
                                // appears, and banner binding is skipped too, so the screen shows
                                // only its layout.
                                if (isNetworkAvailable(this)) {
                                                showLoadingDialog(R.string.loading);
                                                // A stored token selects the logged-in path: the
                                                // register link is hidden and the account home
                                                // request runs, and its callback then requests home
                                                // data. Without a token, the push alias is set to an
                                                // empty string and home data is requested directly.
                                                if ((CommonUtils.getString2("token", null) != null)) {
                                                                registerText.setVisibility(View.GONE);
                                                                loadAccountHome();
                                                                
                                                }else {
                                                                cn.jpush.android.api.JPushInterface.setAlias((Context) this, "", (TagAliasCallback) null);
                                                                loadHomeData();
                                                }
                                                // Independently of the branch above, a missing or
                                                // empty banner list triggers a home data request. A
                                                // non-empty list left by an earlier HomeDataCallback
                                                // is bound right away, before any reply arrives.
                                                if ((AppConstants.sBanners == null) || (AppConstants.sBanners.size() == 0)) {
                                                                loadHomeData();
                                                } else {
                                                                bindBanners();
                                                }
                                }
                }
                
                @SuppressLint("InlinedApi")
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void adjustForStatusBar() {
                                
                                // From KitKat on, the status bar is made translucent so content
                                // draws beneath it. Older versions instead get a 10 dp top and 20
                                // dp right margin on the register link, converted to pixels by
                                // DensityUtil. The cast requires the register link's layout params
                                // to be RelativeLayout params.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                } else {
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) registerText
                                                                                .getLayoutParams();
                                                
                                                layoutParams.setMargins(0, DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(20.0F), 0);
                                                registerText.setLayoutParams(layoutParams);
                                }
                }
                
                /**
                 * Marks the home tab as selected, with its selected icon and blue label, and sets
                 * the other four tabs to their normal icons and gray labels. It needs the injected
                 * views, so it must run after ViewUtils.inject.
                 */
                private void highlightHomeTab() {
                                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_page_select));
                                homeLabel.setTextColor(getResources().getColor(R.color.blue));
                                productsIcon.setImageDrawable(getResources()
                                                                .getDrawable(R.drawable.financial_products));
                                productsLabel.setTextColor(getResources().getColor(R.color.gray2));
                                accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_account));
                                accountLabel.setTextColor(getResources().getColor(R.color.gray2));
                                moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.more));
                                moreLabel.setTextColor(getResources().getColor(R.color.gray2));
                                findIcon.setImageDrawable(getResources().getDrawable(R.drawable.find));
                                findLabel.setTextColor(getResources().getColor(R.color.gray2));
                }
                
                /**
                 * Binds AppConstants.sBanners to the static carousel views and starts
                 * auto-scrolling every 3000 ms. With a null or empty list it does nothing, and the
                 * indicator keeps its layout visibility. Each call creates a new BannerAdapter
                 * over the same shared list.
                 */
                final void bindBanners() {
                                
                                if ((AppConstants.sBanners != null) && (AppConstants.sBanners.size() != 0)) {
                                                flowIndicator.setVisibility(View.VISIBLE);
                                                viewFlow.setAdapter(new BannerAdapter(AppConstants.sBanners, this));
                                                viewFlow.setFlowIndicator(flowIndicator);
                                                viewFlow.setTimeSpan(3000L);
                                                viewFlow.startAutoFlow();
                                }
                }
                
                @Override
                protected void onRestart() {
                                // Replays the progress animation when the activity comes back from
                                // stopped, using the product already loaded; nothing is requested
                                // again.
                                restartProgressAnimation();
                                super.onRestart();
                                
                }
                
                @Override
                protected void onStop() {
                                super.onStop();
                }
                
                /**
                 * Animates the progress bar to bidProduct's percent over 1000 ms. Any previous
                 * animator is cancelled first so two animations do not write the bar at once.
                 * Before the first home reply, bidProduct is null and the call does nothing.
                 */
                final void restartProgressAnimation() {
                                if (bidProduct != null) {
                                                if (progressAnimator != null) {
                                                                progressAnimator.cancel();
                                                }
                                                animateProgressBar(progressBar, null, bidProduct.getPercent(), 1000);
                                }
                }
                
                /**
                 * Back opens the exit dialog and is consumed. Every other key reaches the default
                 * handling.
                 */
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                showExitDialog(MainActivity.this);
                                                return true;
                                }
                                return super.onKeyDown(keyCode, event);
                }
                
                @OnClick({ R.id.llMainPage, R.id.llFinancialProducts, R.id.llMyAccount, R.id.llMore,
                                                R.id.btnImmediateInvestment, R.id.tvRegister, R.id.llFind,
                                                R.id.rlCurrentBao, R.id.rlRenRen, R.id.llSubjiect })
                private void clickEvent(View view) {
                                Intent intent;
                                switch (view.getId()) {
                                case R.id.tvRegister:
                                                // The registration screen is opened with fromId 2,
                                                // and home is finished.
                                                intent = new Intent(this, RegistrationActivity.class);
                                                intent.putExtra("fromId", 2);
                                                startActivity(intent);
                                                finish();
                                                break;
                                case R.id.rlCurrentBao:
                                                // currentBao
                                                if ("".equals(CommonUtils.getString2("token", ""))) {
                                                                intent = new Intent(this, LoginActivity.class);
                                                                intent.putExtra("fromId", 14);
                                                } else {
                                                                intent = new Intent(this,
                                                                                                CurrentBaoDetailActivity.class);
                                                                intent.putExtra("fromId", 2);
                                                }
                                                startActivity(intent);
                                                finish();
                                                break;
                                case R.id.rlRenRen:
                                                // renren
                                                if ("".equals(CommonUtils.getString2("token", ""))) {
                                                                intent = new Intent(this, LoginActivity.class);
                                                                intent.putExtra("fromId", 15);
                                                } else {
                                                                intent = new Intent(this,
                                                                                                RenrenZhuanHtmlActivity.class);
                                                                intent.putExtra("fromId", 7);
                                                }
                                                startActivity(intent);
                                                finish();
                                                break;
                                case R.id.llSubjiect:
                                                // The subject area and the invest button log the
                                                // same analytics event and open the same detail
                                                // screen.
                                                com.umeng.analytics.MobclickAgent.onEvent(this, "HomeInvestButton");
                                                openSubjectDetail();
                                                break;
                                case R.id.btnImmediateInvestment:
                                                com.umeng.analytics.MobclickAgent.onEvent(this, "HomeInvestButton");
                                                openSubjectDetail();
                                                break;
                                case R.id.llFinancialProducts:
                                                // Tab switches open the target tab without extras
                                                // and close home.
                                                intent = new Intent(this,
                                                                                FinancialPproductsActivity.class);
                                                startActivity(intent);
                                                finish();
                                                break;
                                case R.id.llFind:
                                                intent = new Intent(this, FindActivity.class);
                                                startActivity(intent);
                                                finish();
                                                break;
                                case R.id.llMyAccount:
                                                intent = new Intent(this, InvestorActivity.class);
                                                startActivity(intent);
                                                finish();
                                                break;
                                case R.id.llMore:
                                                intent = new Intent(this, MoreActivity.class);
                                                      startActivity(intent);
                                                      finish();
                                                      break;
                                default:
                                                break;
                                }
                }
                
                /**
                 * Shows the announcement in a full-screen-styled dialog that ignores taps outside
                 * it, so its close button is the way to dismiss it by touch. Any error while
                 * building it is printed and swallowed, and no dialog appears.
                 */
                final void showNoticeDialog(String noticeContent) {
                                
                                try {
                                                if ((this != null) && (!isFinishing())) {
                                                                noticeDialog = new AlertDialog.Builder(this, R.style.fullScreenDialog).create();
                                                                // The dialog is shown before its window content is
                                                                // replaced, because AlertDialog installs its own
                                                                // layout when it is first shown and would override
                                                                // notice_dialog if that were set earlier.
                                                                noticeDialog.show();
                                                                noticeDialog.setCanceledOnTouchOutside(false);
                                                                // Clearing the fullscreen flag keeps the status bar
                                                                // visible above the dialog.
                                                                noticeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                                noticeDialog.getWindow().setContentView(R.layout.notice_dialog);
                                                                
                                                                TextView noticeText = (TextView) noticeDialog.getWindow().findViewById(R.id.tvNotice);
                                                                Button closeButton = (Button) noticeDialog.getWindow().findViewById(R.id.close);
                                                                // ScrollingMovementMethod lets long notice text
                                                                // scroll inside the TextView instead of being cut
                                                                // off.
                                                                noticeText.setMovementMethod(new ScrollingMovementMethod());
                                                                closeButton.setOnClickListener(new NoticeCloseListener(this));
                                                                // The content is parsed as HTML, so markup sent by
                                                                // the server is rendered rather than shown as tags.
                                                                noticeText.setText(Html.fromHtml(noticeContent));
                                                }
                                } catch (Exception e) {
                                                e.printStackTrace();
                                }
                }
                
                /**
                 * Opens the featured product's detail screen with its subject and project ids,
                 * fromId 1 and bidType -1. A tap before any home reply has set bidProduct does
                 * nothing and keeps home open.
                 */
                private void openSubjectDetail() {
                                
                                if (bidProduct != null) {
                                                Intent intent = new Intent(this, SubjectDetailActivity.class);
                                                intent.putExtra("fromId", 1);
                                                intent.putExtra("subjectId", bidProduct.getSubjectId());
                                                intent.putExtra("projectId", bidProduct.getProjectId());
                                                intent.putExtra("bidType",-1);
                                                startActivity(intent);
                                                finish();
                                }
                }
                
                /**
                 * Posts an empty JSON object, wrapped by CommonUtils.buildRequestParams, to the
                 * home index endpoint through a new HttpUtils, and hands the reply to a new
                 * HomeDataCallback. A failure while building or sending closes the loading dialog,
                 * since no callback will run.
                 */
                final void loadHomeData() {
                                HttpUtils httpUtils = new HttpUtils();
                                // The cookie store is created once and kept in AppConstants, so
                                // this request and the account request send the same cookies.
                                if (AppConstants.sCookieStore == null) {
                                                AppConstants.sCookieStore = new BasicCookieStore();
                                }
                                httpUtils.configCookieStore(AppConstants.sCookieStore);
                                try {
                                                JSONObject json = new JSONObject();
                                                RequestParams params = CommonUtils.buildRequestParams(json, this);
                                                httpUtils.send(HttpRequest.HttpMethod.POST,
                                                                                "https://rest.lender.example/index/v2", params, new HomeDataCallback(this));
                                } catch (Exception e) {
                                                dismissLoading();
                                                e.printStackTrace();
                                }
                }
                
                /**
                 * Uses the same request pattern as loadHomeData against the account home endpoint,
                 * with AccountHomeCallback handling the reply and calling loadHomeData in turn.
                 */
                private void loadAccountHome() {
                                HttpUtils httpUtils = new HttpUtils();
                                if (AppConstants.sCookieStore == null) {
                                                AppConstants.sCookieStore = new BasicCookieStore();
                                }
                                httpUtils.configCookieStore(AppConstants.sCookieStore);
                                JSONObject request = new JSONObject();

                                try {
                                                RequestParams params = CommonUtils.buildRequestParams(request, this);
                                                httpUtils.send(HttpRequest.HttpMethod.POST,
                                                                                "https://rest.lender.example/credit/investor/account/home/v2", params,
                                                                                new AccountHomeCallback(this));
                                } catch (Exception e) {
                                                dismissLoading();
                                                e.printStackTrace();
                                }
                }
                
                /**
                 * 开始进度条动画
                 *
                 * @param progressBar
                 * @param listener
                 * @param progress
                 * @param duration
                 */
                private void animateProgressBar(ProgressBar progressBar,
                                                Animator.AnimatorListener listener, int  progress, int duration) {
                                // ofInt with a single value animates "progress" from the bar's
                                // current value to the target. The end listener fixes the final
                                // value, and the update listener also writes each frame's value.
                                try {
                                                progressAnimator = ObjectAnimator
                                                                                .ofInt(progressBar, "progress", progress);
                                                progressAnimator.setDuration(duration);
                                                
                                                progressAnimator
                                                                                .addListener(new ProgressEndListener(this, progressBar, progress));
                                                
                                                // The only caller in this class passes null, so no
                                                // extra listener is attached there.
                                                if (listener != null) {
                                                                progressAnimator.addListener(listener);
                                                }
                                                progressAnimator.reverse();
                                                progressAnimator
                                                                                .addUpdateListener(new ProgressUpdateListener(this, progressBar));
                                                progressAnimator.start();
                                } catch (Exception e) {
                                                e.printStackTrace();
                                                
                                }
                }
                
                /**
                 * Creates a new non-cancelable loading dialog in helper with the given message
                 * resource and routes its key presses to BackKeyListener. The dialog is only shown
                 * when the activity is not finishing. Any error is printed and swallowed.
                 */
                public void showLoadingDialog(int msgId) {
                                
                                try {
                                                helper = LoadingDialog.createLoadingDialog(this);
                                                helper.setTitle(null);
                                                helper.setHintText(getResources().getString(msgId));
                                                helper.setCancelable(false);
                                                helper.setOnKeyListener(new BackKeyListener(this));
                                                if (!isFinishing())
                                                                helper.show();
                                } catch (Exception e) {
                                                e.printStackTrace();
                                }
                }
                
                /**
                 * Closes the loading dialog and clears helper, so the repeated calls
                 * HomeDataCallback makes do nothing after the first.
                 */
                public void dismissLoading() {
                                try {
                                                if (helper != null) {
                                                                helper.dismiss();
                                                                helper = null;
                                                }
                                } catch (Exception e) {
                                                e.printStackTrace();
                                }
                }
}
