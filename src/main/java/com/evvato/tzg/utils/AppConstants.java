/*
 * Process-wide mutable static state that the utility classes read and fill. CommonUtils lazily
 * creates sPreferences and sCookieStore, UserInfoParser replaces sCurrentAccount and sAssetInfo,
 * and ContractInfoBridge reads sCurrentAccount. There is no locking, so any thread sees whatever
 * value was written last.
 */
package com.evvato.tzg.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evvato.tzg.models.AccountManager;
import com.evvato.tzg.models.AppUpdateInfo;
import com.evvato.tzg.models.AssetInfo;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.models.BankInfo;
import com.evvato.tzg.models.CurrentBaoProject;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.models.SettingsData;
import com.umeng.socialize.controller.UMSocialService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;

/**
 * 全局共享的状态与常量
 */
public class AppConstants {

	/** 友盟渠道在 meta-data 中的键 */
	public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";

	/** 这些渠道下载更新时使用默认渠道包 */
	public static final String[] DEFAULT_PACKAGE_CHANNELS = {};

	/** 项目详情页路径，后接标的 id */
	public static final String PROJECT_INFO_PATH_PREFIX = "/app/subject/projectInfo?subjectId=";

	/** 金额格式：两位小数，无千分位 */
	public static final DecimalFormat MONEY_FORMAT = new DecimalFormat("0.00");

	/**
	 * Null until CommonUtils.getPreferences first runs; it then holds the private "tzg"
	 * preferences file that every preference helper uses.
	 */
	public static SharedPreferences sPreferences;

	/** 所有请求共用的 Cookie */
	public static CookieStore sCookieStore;

	/** 当前登录账户 */
	public static AccountManager sCurrentAccount;

	/** 账户资产 */
	public static AssetInfo sAssetInfo;

	/** 分享服务 */
	public static UMSocialService sShareService = new UMSocialService();

	public static Object sRequestHelper;

	/** 已绑定的银行卡 */
	public static List<BankCard> sBoundCards;

	/** 可选银行列表 */
	public static List<BankCard> sBankOptions = new ArrayList<BankCard>();

	/** 首页广告 */
	public static List<BankInfo> sBanners;

	/** 当前体验标 */
	public static ExperienceProduct sExperienceProduct;

	/** 当前定期宝 */
	public static FixedBaoInfo sFixedBaoInfo;

	/** 当前标的 */
	public static SettingsData sCurrentSubject;

	/** 活期宝项目 */
	public static CurrentBaoProject sCurrentBaoProject;

	/** 最新版本信息 */
	public static AppUpdateInfo sUpdateInfo;

	/** 本次运行忽略更新 */
	public static boolean sUpdateIgnored;

	/** 服务器时间(毫秒) */
	public static long sServerTime;

	/** 服务器日期文本 */
	public static String sServerDate;

	/** 登录后要打开的页面 */
	public static String sLoginRedirectUrl;

	/** 图片地址前缀 */
	public static String sImageUrlPrefix;

	/** 论坛地址 */
	public static String sBbsUrl;

	/** 人人赚地址 */
	public static String sPyramidUrl;

	/** 人人赚攻略地址 */
	public static String sPyramidInductionUrl;

	/** 进入后台前的界面 */
	public static Activity sCurrentActivity;
}
