/*
 * Launch screen that picks one of three displays on create: swipeable guide pages on first install
 * or after a version change, or a timed splash that posts SplashNavigateRunnable after two
 * seconds. The timed splash shows the bundled image, a downloaded image, or a first-publish layout
 * for the "bdzs" channel. The stored "versionCode" preference drives the choice and is updated
 * whenever guides are shown. Each onStart requests splash image data for the channel and screen
 * size, and downloadSplashImage saves an image to tzg/tzg.png, which a later launch can show.
 * Guide pages and the dot row stay in step through currentPage, which both swipes and dot taps
 * move.
 */
package com.evvato.tzg;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvato.tzg.adapter.BannerPagerAdapter;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(R.id.ivSplash)
    private ImageView splashImage;

    @ViewInject(R.id.llnet)
    private LinearLayout networkLayout;

    @ViewInject(R.id.ivNetworkSplash)
    private ImageView networkSplashImage;

    @ViewInject(R.id.llFirstPublish)
    private LinearLayout firstPublishLayout;

    @ViewInject(R.id.vpGuide)
    private ViewPager guideViewPager;
    private List<View> guidePages;
    private BannerPagerAdapter guideAdapter;

    @ViewInject(R.id.llDot)
    private LinearLayout dotLayout;

    /**
     * One ImageView per guide page, taken from dotLayout's children; a disabled dot marks the
     * current page.
     */
    private ImageView[] dotViews;
    /**
     * Index of the page whose dot is disabled; selectDot compares against it to skip repeated
     * selections.
     */
    private int currentPage;

    /**
     * Guide page backgrounds in display order; the array length also fixes how many dots initDots
     * expects in dotLayout.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide9, R.drawable.guide10, R.drawable.guide11,
            R.drawable.guide12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // When the launch only brings an existing task to the front, this new instance finishes at
        // once, so the splash does not run again over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // 设置竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_splash);
            ViewUtils.inject(this);
            initView();

            String channel = CommonUtils.getChannelName(this);
            String oldVersion = CommonUtils.getString2("versionCode", null);
            String versionCodeString = CommonUtils.getVersionCode(this);
            // First run means no stored versionCode and a known channel other than "bdzs". Only
            // this path creates the launcher shortcut, and it saves the version so the next launch
            // skips this branch.
            if (oldVersion == null && channel != null && !channel.equals("bdzs")) {
                createShortcut();
                splashImage.setVisibility(View.GONE);
                firstPublishLayout.setVisibility(View.GONE);
                guideViewPager.setVisibility(View.VISIBLE);
                networkLayout.setVisibility(View.GONE);
                if (versionCodeString != null) {
                    CommonUtils.putString("versionCode", versionCodeString);
                }
                initGuidePages();
            } else {
                if (versionCodeString != null) {
                    // On upgrade, a stored "12", a current "13" and channel "abc" show the guides
                    // again without a shortcut. On a first install with channel "bdzs", oldVersion
                    // is null, so this test fails on the channel and the splash path runs;
                    // versionCode is never stored for that channel.
                    if (!versionCodeString.equals(oldVersion)
                            && (channel == null || !channel.equals("bdzs"))) {
                        splashImage.setVisibility(View.GONE);
                        firstPublishLayout.setVisibility(View.GONE);
                        guideViewPager.setVisibility(View.VISIBLE);
                        CommonUtils.putString("versionCode", versionCodeString);
                        initGuidePages();
                    } else {
                        splashImage.setVisibility(View.VISIBLE);
                        // The "bdzs" channel always gets the first-publish layout instead of the
                        // bundled image.
                        if (channel != null && channel.equals("bdzs")) {
                            firstPublishLayout.setVisibility(View.VISIBLE);
                            splashImage.setVisibility(View.GONE);
                            // The 153x165 dp size and the margins are converted to pixels by
                            // DensityUtil, because LayoutParams take pixels.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(153.0F),
                                    DensityUtil.dpToPx(165.0F));
                            layoutParams.setMargins(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(120.0F), DensityUtil.dpToPx(10.0F), 0);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            splashImage.setLayoutParams(layoutParams);
                            networkLayout.setVisibility(View.GONE);
                        } else {
                            try {
                                splashImage.setVisibility(View.GONE);
                                networkLayout.setVisibility(View.VISIBLE);
                                dotLayout.setVisibility(View.GONE);
                                File file = new File(CommonUtils.getExternalDirectory("tzg") + "/tzg.png");
                                // The downloaded image is shown only when the file exists, is
                                // non-empty, and a splashImageUrl preference has been stored.
                                // Otherwise, and on any exception, the bundled splash image is
                                // shown instead.
                                if (file != null && file.exists() && file.length() > 0 && CommonUtils.getString2("splashImageUrl", null) != null) {
                                    BitmapUtils bitmapUtils = new BitmapUtils(this);
                                    // downloadSplashImage rewrites this same path, so the cache is
                                    // cleared before display so an earlier bitmap is not shown.
                                    bitmapUtils.clearCache();
                                    bitmapUtils.display(networkSplashImage, file.getAbsolutePath());
                                } else {
                                    splashImage.setVisibility(View.VISIBLE);
                                    networkLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                splashImage.setVisibility(View.VISIBLE);
                                networkLayout.setVisibility(View.GONE);
                            }
                            firstPublishLayout.setVisibility(View.GONE);
                        }
                        guideViewPager.setVisibility(View.GONE);
                        // Only the splash paths schedule navigation; the guide paths wait for a
                        // tap on the last page instead.
                        new Handler().postDelayed(new SplashNavigateRunnable(this), 2000L);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including returns from the background, so the splash image request
        // is repeated each time.
        loadSplashImage();
        super.onStart();
    }

    private void initView() {
    }

    private void loadSplashImage() {
        HttpUtils httpUtils = new HttpUtils();
        // Created lazily and kept in AppConstants, so this request shares one cookie store with
        // any other HttpUtils that configures it.
        if(AppConstants.sCookieStore == null){
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpUtils.configCookieStore(AppConstants.sCookieStore);

        try {
            // The path ends with the channel name, then the second and first elements of the
            // screen size; the response goes to SplashImageCallback. Failures while building or
            // sending the request are only printed.
            httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, "https://rest.splash.example/appwelcomeimage/show/2/"
                            + CommonUtils.getChannelName(this) + "/"
                            + ScreenUtils.getScreenSize(this)[1] + "/"
                            + ScreenUtils.getScreenSize(this)[0], null,
                    new SplashImageCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void downloadSplashImage(String url) {
        HttpUtils httpUtils = new HttpUtils();
        // Clears the shared HTTP cache before downloading; when no external directory is
        // available, nothing is downloaded.
        HttpUtils.sHttpCache.clear();
        File directory = CommonUtils.getExternalDirectory("tzg");
        if (directory != null) {
            String target = directory.getAbsolutePath() + "/tzg.png";
            // Writes to tzg/tzg.png, the file onCreate checks on a later launch.
            httpUtils.download(url.toString(), target, false, true, new SplashImageDownloadCallback(this, url));
        }
    }

    private void createShortcut() {
        // The "shortCut" preference limits the install broadcast to one send, and the "duplicate"
        // extra set to false asks the launcher not to add a second icon.
        if (CommonUtils.getString2("shortCut", null) == null) {
            final Intent shortCutIntent;
            // The component is the package name plus the local class name, here
            // com.evvato.tzg.SplashActivity, so the shortcut opens this screen.
            ComponentName cn = new ComponentName(getPackageName(), getPackageName() + "." + getLocalClassName());
            shortCutIntent = new Intent("android.intent.action.MAIN").setComponent(cn);
            shortCutIntent.addCategory("android.intent.category.LAUNCHER");

            Intent shortCutRequestIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortCutRequestIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            shortCutRequestIntent.putExtra("duplicate", false);
            shortCutRequestIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
            shortCutRequestIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
            sendBroadcast(shortCutRequestIntent);
            CommonUtils.putString("shortCut", "true");
        }

    }

    private void initGuidePages() {
        guidePages = new ArrayList<View>();
        // One LayoutParams instance is shared by every page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // One page per image; only the last page gets a click listener, which is how the user
        // leaves the guide.
        for (int i = 0; i < GUIDE_IMAGES.length; ++i) {
            ImageView page = new ImageView(this);
            page.setLayoutParams(layoutParams);
            page.setBackgroundResource(GUIDE_IMAGES[i]);
            if (i == GUIDE_IMAGES.length - 1) {
                page.setOnClickListener(new SplashSkipListener(this));
            }
            guidePages.add(page);
        }
        guideAdapter = new BannerPagerAdapter(guidePages);
        guideViewPager.setAdapter(guideAdapter);
        // A negative margin makes neighbouring pages overlap by 3 px.
        guideViewPager.setPageMargin(-3);
        guideViewPager.setOnPageChangeListener(this);
        initDots();

    }

    private void initDots() {
        dotViews = new ImageView[GUIDE_IMAGES.length];
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            // Assumes dotLayout has at least GUIDE_IMAGES.length children and that each is an
            // ImageView. The tag stores the index that onClick reads back.
            dotViews[i] = (ImageView) (dotLayout.getChildAt(i));
            dotViews[i].setEnabled(true);
            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);
        }
        currentPage = 0;
        // Page 0 starts selected, shown by its dot being disabled.
        dotViews[currentPage].setEnabled(false);

    }

    /**
     * 设置当前的引导页
     */
    private void gotoPage(int page) {
        // Out-of-range pages are ignored rather than passed to the ViewPager.
        if (page < 0 || page >= GUIDE_IMAGES.length) {
            return;
        }
        guideViewPager.setCurrentItem(page);
    }

    /**
     * 设置当前引导小点的选中
     */
    private void selectDot(int page) {
        // Example: with currentPage 0, page 2 disables dot 2, re-enables dot 0 and sets
        // currentPage to 2; asking for page 2 again then returns early.
        if (page < 0 || page > GUIDE_IMAGES.length - 1 || currentPage == page) {
            return;
        }
        dotViews[page].setEnabled(false);
        dotViews[currentPage].setEnabled(true);
        currentPage = page;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step when the user swipes.
        selectDot(position);

    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        gotoPage(index);
        // When the page changes, setCurrentItem triggers onPageSelected, which selects the dot
        // first; this call then returns early because currentPage already equals index.
        selectDot(index);
    }

}
