/*
 * Connects a game's platform calls on Android to a billing and account service (BillingService),
 * AppsFlyer tracking and the Facebook event logger. Each interface method takes an untyped Object
 * array whose positions the caller must fill in a fixed order. onInit stores the Activity and the
 * listener that results are pushed back to, reads manifest metadata, starts tracking and
 * configures BillingService, so it has to run before login, order or payment calls. Login results
 * return through the shared mLoginresult callback, while order creation and payment each build
 * their own one-off callback. One-shot analytics events are gated by flags kept in the AFCollect
 * preferences file, and hasShowCenterFloatView tracks the user-center float view across login,
 * logout and controlBillingFloatView.
 */
package com.tortetro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.snail.google.gameservice.PlayGame;
import com.snail.mobilesdk.helper.SnailUtil;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.pelverel.message.UnityOnMessage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton through getInstance, and the static helpers at the bottom
 * read the same static Activity and the singleton's float-view flag.
 */
@SuppressWarnings("unused")
public class CPlatformSupport implements IPlatformSupport {
	private static final String sm_strGameID = "123";
	private static final String sm_strPartnerID = "007";
	/**
	 * getInstance checks and assigns this without locking, so two threads making the first call at
	 * the same time could each create an instance.
	 */
	private static CPlatformSupport staInst = null;
	private final String PARTNERID = "643";
	/**
	 * Static so the static helper getSkuDetails can reach it. onInit sets it and onLogin
	 * overwrites it, and it stays null until one of them runs, which makes getStringFromResources
	 * and the preference reads throw before then.
	 */
	private static Activity mOwnerActivity = null;
	private static final String TAG = "appstore";
	private String platformId;
	private static int mOrientation = 0;
	private static boolean mIsLandScape;
	private String mAccessToken = null;
	private static boolean mDebugMode = false;
	private final boolean mSwitchAccount = false;
	private String mServerId = "";
	private String mAccountId = "";
	private String mAccount = "";
	private String nRoleLevel = null;
	private String strRoleName = null;
	private String strRoleId = null;
	private String strServerID = null;
	private String strServerName = null;
	private String strAccountID = null;

	private String warseId = null;

	private SnailAnySDKListener snailAnySDKListener;
	private String strProductId = null;

	private BillingCallback mLoginCallback = new BillingCallback();
	private String appsFlyerKey = "";
	private String metapsAppId = "";
	private boolean isSandBox = false;
	/**
	 * Loaded from the AFCollect preferences in onInit and flipped to false after the first
	 * af_login event in onSubmitLoginInfo.
	 */
	private boolean isFirstLogin;
	/**
	 * Loaded from AFCollect in onInit. Once true, the registration event is no longer sent and
	 * onLogin stops reapplying the saved language.
	 */
	private boolean isRegistration;
	/**
	 * Every BillingCallbackResult in this class treats result code 1 as success and ignores any
	 * other code.
	 */
	private final int PLATFORM_LOGIN_SUCCESS = 1;
	private final int PLATFORM_LOGIN_FAIL = 0;
	/**
	 * hasShowCenterFloatView holds the next action that is allowed. SHOW means the view is hidden
	 * and may be shown, and DISMISS means it is on screen and may be dismissed.
	 */
	private final int CENTERFLOATVIEWSHOW = 1;
	private final int CENTERFLOATVIEWDISMISS = 0;
	private int hasShowCenterFloatView = CENTERFLOATVIEWSHOW;
	private AppEventsLogger s_logger = null;
	static boolean smIsCreatedFloatView = false;
	private String package_name = "";
	/**
	 * Set from the price in onCreateOrderNo and passed as the amount when a default order is
	 * created.
	 */
	private String amount = null;
	public static CPlatformSupport getInstance() {
		if (staInst == null) {
			staInst = new CPlatformSupport();
		}
		return staInst;
	}

	@Override
	public void onConfigurationChanged(Object[] objects) {

	}

	@Override
	public void onStart(Object[] objects) {

	}

	@Override
	public void onRestart(Object[] objects) {

	}

	@Override
	public void onResume(Object[] objects) {

	}

	@Override
	public void onPause(Object[] objects) {

	}

	@Override
	public void onStop(Object[] objects) {

	}

	@Override
	public void onFriendNum(Object[] objects) {

	}

	@Override
	public void onActionAdsEvent(Object[] objects) {

	}

	@Override
	public void onNewIntent(Object[] objects) {

	}

	@Override
	public void onActivityResult(Object[] objects) {

	}

	@Override
	public void onSaveInstanceState(Object[] objects) {

	}

	@Override
	public void onInit(Object[] objects) {
		// objects[0] must be the Activity and objects[1] the listener. A wrong type fails with
		// ClassCastException before any state is set.
		Activity context = (Activity) objects[0];
		snailAnySDKListener = (SnailAnySDKListener) objects[1];
		mOwnerActivity = context;

		PackageManager packageManager;
		try {
			packageManager = context.getPackageManager();
			// The key and the sandbox flag come from the application's manifest meta-data. If the
			// package lookup fails, the key stays "" and sandbox stays false, and initialization
			// continues.
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			package_name = context.getPackageName();
			appsFlyerKey = appInfo.metaData.getString("AppsFlyerKey");
			isSandBox = appInfo.metaData.getBoolean("isSandBox");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// init mobile tracker
		AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, context.getApplicationContext());
		// The tracker is initialized with the key and conversion listener before tracking starts.
		// Currency, push and deep-link data are set on the same instance afterwards.
		AppsFlyerLib.getInstance().startTracking(context.getApplication());
		AppsFlyerLib.getInstance().setCurrencyCode("USD");
		AppsFlyerLib.getInstance().sendPushNotificationData(context);
		AppsFlyerLib.getInstance().sendDeepLinkData(context);

		// init facebook logger
		s_logger = AppEventsLogger.newLogger(mOwnerActivity);

		// init snail billing service
		try {
			BillingService.setGameId(sm_strGameID);

			// Both actions go to mLoginresult, but that callback only acts on action.login, so a
			// bind-email result is accepted without effect.
			mLoginCallback.addAction("action.login", mLoginresult);
			mLoginCallback.addAction("action.bind.email", mLoginresult);

			// Restores the language saved under languageIndex, defaulting to English, so
			// BillingService screens open in that language.
			SharedPreferences languagePrefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
			int languageIndex = languagePrefs.getInt("languageIndex", LanguageConsts.LANGUAGE_ENGLISH);
			setLanguage(mOwnerActivity, languageIndex);

			SharedPreferences sharedPreferences = mOwnerActivity.getSharedPreferences("AFCollect", Context.MODE_PRIVATE);
			isRegistration = sharedPreferences.getBoolean("isRegistration", false);
			// isFirstLogin defaults to true when the key is absent, so a fresh install sends
			// af_login on its first onSubmitLoginInfo.
			isFirstLogin = sharedPreferences.getBoolean("isFirstLogin", true);
			BillingService.setLoginCallbackType(BillingLoginCallbackType.NORMAL);
			BillingService.setSandBox(isSandBox);
			BillingService.setTwitterBtnShow(false);
			BillingService.setBindAccountHome(true);
			BillingService.setVisitorBtnShow(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set language
	 * 
	 * @param oActivity
	 * @param sel
	 */
	private void setLanguage(Activity oActivity, int sel) {
		// Each case sets three things together: the Activity's resource locale, the SnailUtil
		// language code and the BillingService language. An unknown index falls to English. For
		// Korean, Turkish, Indonesian, Spanish and Portuguese, SnailUtil still gets "en" while the
		// locale and billing language follow the selection.
		Log.v(TAG, "index|" + sel);
		Resources resources = oActivity.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();

		switch (sel) {
		case LanguageConsts.LANGUAGE_ENGLISH:
			config.locale = Locale.ENGLISH;
			SnailUtil.setSelectedLanguage("en");
			BillingService.setLanguage(BillingLanguage.ENGLISH);
			break;
		case LanguageConsts.LANGUAGE_SIMPLIFIED:
			SnailUtil.setSelectedLanguage("zh_CN");
			config.locale = Locale.CHINESE;
			BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
			break;
		case LanguageConsts.LANGUAGE_TRADITIONAL:
			SnailUtil.setSelectedLanguage("zh_TW");
			config.locale = Locale.TRADITIONAL_CHINESE;
			BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
			break;
		case LanguageConsts.LANGUAGE_RUSSIAN:
			SnailUtil.setSelectedLanguage("ru");
			config.locale = new Locale("ru");
			BillingService.setLanguage(BillingLanguage.RUSSIAN);
			break;
		case LanguageConsts.LANGUAGE_ARAB:
			SnailUtil.setSelectedLanguage("ar");
			config.locale = new Locale("ar");
			BillingService.setLanguage(BillingLanguage.ARABIC);
			break;
		case LanguageConsts.LANGUAGE_FRENCH:
			SnailUtil.setSelectedLanguage("fr");
			config.locale = Locale.FRANCE;
			BillingService.setLanguage(BillingLanguage.FRENCH);
			break;
		case LanguageConsts.LANGUAGE_GERMAN:
			SnailUtil.setSelectedLanguage("de");
			config.locale = Locale.GERMAN;
			BillingService.setLanguage(BillingLanguage.GERMAN);
			break;
		case LanguageConsts.LANGUAGE_KOREA:
			SnailUtil.setSelectedLanguage("en");
			config.locale = Locale.KOREAN;
			BillingService.setLanguage(BillingLanguage.KOREAN);
			break;
		case LanguageConsts.LANGUAGE_TURKISH:
			SnailUtil.setSelectedLanguage("en");
			config.locale = new Locale("tr");
			BillingService.setLanguage(BillingLanguage.TURKIC);
			break;
		case LanguageConsts.LANGUAGE_THAILAND:
			SnailUtil.setSelectedLanguage("th");
			config.locale = new Locale("th");
			BillingService.setLanguage(BillingLanguage.THAI);
			break;
		case LanguageConsts.LANGUAGE_JAPANESE:
			SnailUtil.setSelectedLanguage("ja");
			config.locale = Locale.JAPANESE;
			BillingService.setLanguage(BillingLanguage.JAPANESE);
			break;
		case LanguageConsts.LANGUAGE_INDONESIA:
			SnailUtil.setSelectedLanguage("en");
			config.locale = new Locale("id");
			BillingService.setLanguage(BillingLanguage.INDONESIAN);
			break;
		case LanguageConsts.LANGUAGE_SPANISH:
			SnailUtil.setSelectedLanguage("en");
			config.locale = new Locale("es");
			BillingService.setLanguage(BillingLanguage.SPANISH);
			break;
		case LanguageConsts.LANGUAGE_PORTUGUESE:
			SnailUtil.setSelectedLanguage("en");
			config.locale = new Locale("pt");
			BillingService.setLanguage(BillingLanguage.PORTUGUESE);
			break;
		default:
			config.locale = Locale.ENGLISH;
			SnailUtil.setSelectedLanguage("en");
			BillingService.setLanguage(BillingLanguage.ENGLISH);
			break;
		}
		// Pushes the chosen locale into the Activity's Resources, so later lookups such as the
		// exit-dialog strings resolve in that language.
		resources.updateConfiguration(config, dm);
		// The billing version is chosen apart from the language: only the Japanese index selects
		// GOOGLE_JAPAN, and every other index, the default included, selects GOOGLE.
		if (sel == LanguageConsts.LANGUAGE_JAPANESE) {
			BillingService.setVersion(BillingVersion.GOOGLE_JAPAN);
		} else {
			BillingService.setVersion(BillingVersion.GOOGLE);
		}
	}

	@Override
	public void onCreateOrderNo(Object[] objects) {
		// Expected layout: [0] Activity, [1] server id, [2] account id, [3] product id, [4] price,
		// [5] price text, [6] currency unit, [7] JSON extras. A null element throws
		// NullPointerException at toString.
		Activity context = (Activity) objects[0];
		String serverId = objects[1].toString();
		String accountId = objects[2].toString();
		strProductId = objects[3].toString();
		String price = objects[4].toString();
		String priceString = objects[5].toString();
		String currencyUnit = objects[6].toString();
		String extras = objects[7].toString();
		Log.v(TAG, "extra|" + extras);
		amount = price;
		// parsejson returns null for missing keys or bad JSON, and null matches neither "1" nor
		// "2", so it takes the default branch. For example, extras
		// {"imprestSnailCoin":2,"SnailCoin":60} gives "2" and "60".
		String isImprestSnailCoin = parsejson(extras, "imprestSnailCoin");
		String snailCoin = parsejson(extras, "SnailCoin");
		Log.v(TAG, "|strServrID=" + serverId + "|strAccountID=" + accountId + "|productPrice=" + price
				+ "|SnailCoin=" + snailCoin);
		Log.v(TAG, "|strProductId=" + strProductId + "|amount=" + amount + "|productName=" + priceString
				+ "|productCurrency=" + currencyUnit);

		mServerId = serverId;
		mAccountId = accountId;

		// On success this replaces platformId with args[0] and hands that value to the listener as
		// the order number, always paired with "+".
		BillingCallback callback = new BillingCallback();
		callback.addAction("action.create.order", new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String actionString, String[] args) {
				Log.w(TAG, "onResult: resultCode_" + resultCode + "action:" + actionString + "args" + args);
				if (resultCode == PLATFORM_LOGIN_SUCCESS) {
					platformId = args[0];
					if ("action.create.order".equals(actionString)) {
						Log.w(TAG, "createOrderNo args =" + args + "_args[0]:" + args[0]);
						snailAnySDKListener.onPaymentCreateOrderNo(args[0], "+");
					}
				}
			}
		});
		Log.w(TAG, "mOwnnerActivity: " + mOwnerActivity + "googleId.get(strProductId)" + strProductId + callback);
		if ("1".equals(isImprestSnailCoin)) {
			// The coin top-up is opened with no callback, so in this branch the listener never
			// receives an order number.
			BillingService.imprestSnailCoin(mOwnerActivity, null);
		} else if ("2".equals(isImprestSnailCoin)) {
			// Coin orders use platform id 300 and send the SnailCoin value from extras plus the
			// price text, not the price field.
			platformId = String.valueOf(300);
			Log.v(TAG, "platformId|" + platformId + "strProductId|" + strProductId);
			// The account id is set on BillingService before the order is created, in both order
			// branches.
			BillingService.setAccountId(mOwnerActivity, mAccountId);
			BillingService.createOrderAbroad(context, platformId, strProductId, snailCoin, priceString, null, null,
					null, callback);
		} else {
			// Default orders use platform id 100 and send the raw price string kept in amount.
			platformId = String.valueOf(100);
			Log.v(TAG, "platformId|" + platformId + "strProductId|" + strProductId);
			BillingService.setAccountId(mOwnerActivity, mAccountId);
			BillingService.createOrderAbroad(context, platformId, strProductId, amount, null, null, null, null, callback);
		}

	}

	@Override
	public void onSubmitLoginInfo(Object[] objects) {
		// Reads role level [1], role name [2], role id [3], server id [5], server name [6] and
		// account id [7]. Positions [0] and [4] are not read.
		nRoleLevel = objects[1].toString();
		strRoleName = objects[2].toString();
		strRoleId = objects[3].toString();
		strServerID = objects[5].toString();
		strServerName = objects[6].toString();
		strAccountID = objects[7].toString();
		Log.v(TAG, "submitLogin strAccountID:" + strAccountID);
		BillingService.setServerId(strServerID);
		BillingService.loginSuccess(mOwnerActivity);
		BillingService.setAccountId(mOwnerActivity, strAccountID);

		Log.w(TAG, "strAccountID:" + strAccountID + "  strServrID:" + strServerID + "  mOwnnerActivity:"
				+ mOwnerActivity);
		// The af_login value is built from mAccount, which mLoginresult sets. If no login result
		// has arrived yet, role "Hero" gives "snail||Hero".
		if (isFirstLogin) {
			String account = "snail|" + mAccount + "|" + strRoleName;
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("LoginInfo", account);
			AppsFlyerLib.getInstance().trackEvent(mOwnerActivity, "af_login", eventValue);
			// commit writes synchronously and the flag is also cleared in memory, so af_login goes
			// out once per install until app data is cleared.
			SharedPreferences.Editor editor = mOwnerActivity.getSharedPreferences("AFCollect", Context.MODE_PRIVATE).edit();
			editor.putBoolean("isFirstLogin", false);
			editor.commit();
			isFirstLogin = false;
		}
		Bundle params = new Bundle();
		params.putString("roleName", strRoleName);
		s_logger.logEvent("login_android", params);

		BillingCallback centerCallback = new BillingCallback();
		centerCallback.addAction("action.bind.email", new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String actionString, String[] args) {
				if (resultCode == PLATFORM_LOGIN_SUCCESS && "action.bind.email".equals(actionString)) {

				}
			}
		});
		// user center floatView show
		if (hasShowCenterFloatView == CENTERFLOATVIEWSHOW) {
			Log.v(TAG, "userCenterFloatViewShow======");
			Bundle bundle = new Bundle();
			// The same five-entry visibility array is passed by controlBillingFloatView.
			int[] floatButtonVisible = { 1, 0, 1, 0, 0 };
			bundle.putIntArray("extra.key.is.float.button.visible", floatButtonVisible);
			BillingService.userCenterFloatViewShow(mOwnerActivity, bundle, centerCallback);

			hasShowCenterFloatView = CENTERFLOATVIEWDISMISS;
		}

	}

	@Override
	public void onLaunchSuccess(Object[] objects) {
	}

	@Override
	public void onLaunchFail(Object[] objects) {
	}

	@Override
	public void onLogin(Object[] objects) {
		Activity context = (Activity) objects[0];
		mOwnerActivity = context;
		// The saved language is reapplied only until registration has been recorded in AFCollect.
		if (!isRegistration) {
			SharedPreferences languagePrefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
			int languageIndex = languagePrefs.getInt("languageIndex", LanguageConsts.LANGUAGE_ENGLISH);
			setLanguage(mOwnerActivity, languageIndex);

		}

		// The result arrives through mLoginCallback and is handled by mLoginresult.
		BillingService.login(mOwnerActivity, null, mLoginCallback);
		Log.w(TAG, "login=========");

	}

	@Override
	public void onLogout(Object[] objects) {
		Activity context = (Activity) objects[0];
		Log.d(TAG, "logout");
		// user center floatView dismiss
		if (hasShowCenterFloatView == CENTERFLOATVIEWDISMISS) {
			BillingService.userCenterFloatViewDismiss(mOwnerActivity);
			hasShowCenterFloatView = CENTERFLOATVIEWSHOW;
		}

		// The listener is told logout succeeded, with an empty string, before
		// BillingService.logout is called.
		snailAnySDKListener.onLogoutSuccess("");

		BillingService.logout(context);
	}

	@Override
	public void onPay(Object[] objects) {
		// Expected layout: [0] Activity, [1] order id, [2] product id, [3] integer price, [4]
		// decimal price, [5] name, [6] description, [7] user id, [9] callback URL. [8] is not
		// read. A price such as "4.99" in [3] throws NumberFormatException here, outside the try.
		final Activity context = (Activity) objects[0];
		final String orderId = objects[1].toString();
		final String productId = objects[2].toString();
		final int price = Integer.valueOf(objects[3].toString());
		final float pricefloat = Float.valueOf(objects[4].toString());
		final String productName = objects[5].toString();
		String productDesc = objects[6].toString();
		String userId = objects[7].toString();
		/** 获取回调 **/
		String backUrl = objects[9].toString();
		// An empty callback URL only raises a toast, and the payment request still goes ahead.
		if ("".equals(backUrl) || backUrl == null) {
			LogTool.w(TAG, "backurl为空");
			Toast.makeText(context, "backurl为空!", Toast.LENGTH_LONG).show();
		}
		LogTool.w(TAG, "price = " + String.valueOf(pricefloat) + "|desc=" + productDesc + "|amount=" + price
				+ "|productName=" + productName + "|userId=" + userId + "|backURL" + backUrl + "|serial:" + orderId);
		try {
			BillingCallback callback = new BillingCallback();
			callback.addAction("action.payment", new BillingCallbackResult() {

				@Override
				public void onResult(int resultCode, String actionString, String[] args) {

					// On success, af_purchase is sent with the decimal price as revenue and
					// "snail|" plus the product id. For example, 4.99 and "gem1" give "4.99" and
					// "snail|gem1".
					if (resultCode == PLATFORM_LOGIN_SUCCESS && "action.payment".equals(actionString)) {
						Log.w(TAG, "payClllback");
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("af_revenue", String.valueOf(pricefloat));
						eventValue.put("af_content_id", "snail|" + productId);
						AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);

						s_logger.logEvent("purchase_android");

					}
				}
			});

			Log.w(TAG, "payForProduct " + "===" + "productid: " + productId + "-------" + "strProductId:"
					+ strProductId + "--------" + "serial:" + orderId);
			Bundle bundle = new Bundle();
			// 需要传的参数
			bundle.putString("backUrl", backUrl);// 回调接口
			bundle.putString("fontUrl", null);
			bundle.putString("ext", null);// 可空
			BillingService.paymentAbroad(context, orderId, callback);

		} catch (Exception e) {
			// Failures are only logged, and the listener is not notified.
			Log.e(TAG, "payProduct error!", e);
		}
	}

	@Override
	public void onExitGame(Object[] objects) {
		final Activity context = (Activity) objects[0];

		// Texts are looked up by resource name in the app's package, with English fallbacks when a
		// name is missing.
		String confirm = getStringFromResources("snail_exit_game_message", "Sure to Exit Game?");
		String sure = getStringFromResources("snail_confirm_exit_game", "Yes");
		String cancel = getStringFromResources("snail_cancel_exit_game", "No");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(confirm).setPositiveButton(sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The Activity is finished and then the process is killed, so the app exits
				// completely rather than staying in memory.
				context.finish();
				Process.killProcess(Process.myPid());
			}
		}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	private String getStringFromResources(String key, String defaultValue) {
		// getIdentifier returns 0 when no string has that name, which selects the default. This
		// needs mOwnerActivity to be set.
		int id = mOwnerActivity.getResources().getIdentifier(key, "string", mOwnerActivity.getPackageName());
		if (id != 0) {
			return mOwnerActivity.getResources().getString(id);
		}
		return defaultValue;
	}

	@Override
	public void onSwitchAccount(Object[] objects) {
		Log.v(TAG, "-----switchAccount------");
		// The switch is started with a new BillingCallback that has no actions registered, not
		// mLoginCallback, so its result never reaches mLoginresult.
		BillingService.loginChange(mOwnerActivity, null, new BillingCallback());
	}

	@Override
	public boolean onChannelhasSwitchAccount(Object[] objects) {
		/*
		 * judge which channel is supportting switch account,it is depend on
		 * company.
		 */

		return false;
	}

	@Override
	public void onEnterUserCenter(Object[] objects) {
		Activity context = (Activity) objects[0];
		BillingService.userCenterButton(context, null, new BillingCallback());
	}

	/**
	 * MD5加密
	 */
	private static String md5Password(String text) {
		// Hex-encodes the MD5 digest of the text's bytes in the platform default charset, giving
		// 32 lowercase characters. It returns "" only if MD5 is unavailable.
		try {
			MessageDigest msgDigest = null;
			msgDigest = MessageDigest.getInstance("md5");
			byte[] digest = msgDigest.digest(text.getBytes());
			StringBuffer hexString = new StringBuffer();
			for (byte b : digest) {
				// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
				// sign-extended "ffffffff".
				int i = b & 0xFF;
				String hexStr = Integer.toHexString(i);
				// Pads single-digit values, so 0x0a becomes "0a" rather than "a", which keeps
				// every byte at two characters.
				if (hexStr.length() == 1) {
					hexString.append("0");
				}
				hexString.append(hexStr);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onRoleCost(Object[] objects) {
	}

	@Override
	public void onRoleSubmitTask(Object[] objects) {

	}

	@Override
	public void onRoleLevelUp(Object[] objects) {
		// [0] is the Activity used for tracking and [1] the new level as a decimal string. The
		// flags are read from mOwnerActivity's preferences, not from [0].
		Activity context = (Activity) objects[0];
		int level = Integer.valueOf(objects[1].toString());
		boolean TutorialCompletion;
		SharedPreferences sharedPreferences = mOwnerActivity.getSharedPreferences("AFCollect", Context.MODE_PRIVATE);
		TutorialCompletion = sharedPreferences.getBoolean("TutorialCompletion", false);
		Log.d(TAG, "roleLevelUp: " + TutorialCompletion);
		// Each milestone is checked on its own, so a jump from level 3 to 12 fires the tutorial, 7
		// and 10 events in one call. Each flag is committed, so each event fires once per install.
		if (!TutorialCompletion && level >= 4) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_level_tutorial_completion", "tutorial_completion4");
			eventValue.put("af_level", String.valueOf(level));
			AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
			s_logger.logEvent("tutorial_completion");
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("TutorialCompletion", true);
			editor.commit();
		}
		boolean level_reach7 = sharedPreferences.getBoolean("level_reach7", false);
		if (!level_reach7 && level >= 7) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_level_reached", "level_reach7");
			eventValue.put("af_level", String.valueOf(level));
			AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved_7", eventValue);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("level_reach7", true);
			editor.commit();
		}
		boolean level_reach10 = sharedPreferences.getBoolean("level_reach10", false);
		if (!level_reach10 && level >= 10) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_level_reached", "level_reach10");
			eventValue.put("af_level", String.valueOf(level));
			AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved_10", eventValue);
			s_logger.logEvent("level_10");
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("level_reach10", true);
			editor.commit();
		}
		boolean level_reach20 = sharedPreferences.getBoolean("level_reach20", false);
		if (!level_reach20 && level >= 20) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_level_reached", "level_reach20");
			eventValue.put("af_level", String.valueOf(level));
			AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved_20", eventValue);
			s_logger.logEvent("level_20");
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("level_reach20", true);
			editor.commit();
		}
		boolean level_reach30 = sharedPreferences.getBoolean("level_reach30", false);
		// Milestones 30, 40 and 50 are sent only to the Facebook logger, not to AppsFlyer.
		if (!level_reach30 && level >= 30) {
			s_logger.logEvent("level_30");
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("level_reach30", true);
			editor.commit();
		}
		boolean level_reach40 = sharedPreferences.getBoolean("level_reach40", false);
		if (!level_reach40 && level >= 40) {
			s_logger.logEvent("level_40");
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("level_reach40", true);
			editor.commit();
		}
		boolean level_reach50 = sharedPreferences.getBoolean("level_reach50", false);
		if (!level_reach50 && level >= 50) {
			s_logger.logEvent("level_50");
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("level_reach50", true);
			editor.commit();
		}
	}

	@Override
	public void onVipLevelUp(Object[] objects) {

	}

	@Override
	public void onRoleRank(Object[] objects) {

	}

	@Override
	public void onDebug(Object[] objects) {
		// objects[0] must be a Boolean, and unboxing null throws NullPointerException.
		boolean isDebug = (Boolean) objects[0];
		mDebugMode = isDebug;

	}

	@Override
	public void onDestroy(Object[] objects) {
		// Dismisses whenever an Activity is known, regardless of hasShowCenterFloatView, which
		// keeps its current value.
		if (null != mOwnerActivity) {
			BillingService.userCenterFloatViewDismiss(mOwnerActivity);
		}
	}

	@Override
	public void onCreateRole(Object[] objects) {
		// Reads role name [1], role id [2], server id [3] and server name [4]. The CreateRole
		// event carries only the server id.
		strRoleName = objects[1].toString();
		strRoleId = objects[2].toString();
		strServerID = objects[3].toString();
		strServerName = objects[4].toString();
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("CreateRole", strServerID);
		AppsFlyerLib.getInstance().trackEvent(mOwnerActivity, "CreateRole", eventValue);
	}

	/**
	 * Returns null when either input is null, the text is not valid JSON, or the key is missing,
	 * since get throws JSONException. Non-string values go through toString, so a numeric 2 still
	 * matches "2" in onCreateOrderNo.
	 */
	String parsejson(String text, String name) {
		String textString = null;
		if (text != null && name != null) {
			try {
				// 初始化JSONObject对象
				JSONObject jsonObject = new JSONObject(text);
				textString = jsonObject.get(name).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return textString;
	}

	@Override
	public void onGoogleReportAchievement(Object[] objects) {
		// 谷歌成就上报
		String gpgAchievementId = (String) objects[1];
		// objects[1] must be the achievement id string, and objects[0] is not read.
		PlayGame.Achievements.unlock(gpgAchievementId);
	}

	@Override
	public void onGoogleShowAchievement(Object[] objects) {
		// 谷歌显示成就界面
		Activity context = (Activity) objects[0];

		PlayGame.Achievements.showAllAchievements(context);
	}

	/*
	 * Called back when platform login fails.
	 */
	@Override
	public void callLaunchFail(Object[] objects) {
		Activity context = (Activity) objects[0];
		BillingService.loginFail(context);
	}

	/*
	 * Called back when platform login succeed.
	 */
	@Override
	public void callLaunchSuccess(Object[] objects) {
		Activity context = (Activity) objects[0];
		BillingService.loginSuccess(context);
	}

	private BillingCallbackResult mLoginresult = new BillingCallbackResult() {

		@Override
		public void onResult(int resultCode, String actionString, String[] args) {
			// Bind-email results and failed logins fall through with no effect. On success,
			// args[0] is the login type and args[1] the account name, and the meaning of args[2]
			// to args[4] depends on the type.
			if ("action.login".equals(actionString) && resultCode == PLATFORM_LOGIN_SUCCESS) {
				String loginCallbackStr = "";
				Log.d(TAG, "REQ_LOGIN BillingCallback:args[0]," + args[0]);
				Log.d(TAG, "REQ_LOGIN BillingCallback:args[1]," + args[1]);
				// Credential positions are logged only as "***" or empty, never in plain text.
				Log.d(TAG, "REQ_LOGIN BillingCallback:args[2]," + (TextUtils.isEmpty(args[2]) ? "" : "***"));
				Log.d(TAG, "REQ_LOGIN BillingCallback:args[3]," + (TextUtils.isEmpty(args[3]) ? "" : "***"));

				// Only the first four entries are normalized to "", so the token formats below
				// never contain "null" from these positions.
				args[0] = args[0] == null ? "" : args[0];
				args[1] = args[1] == null ? "" : args[1];
				args[2] = args[2] == null ? "" : args[2];
				args[3] = args[3] == null ? "" : args[3];

				final String type = args[0];
				// Kept for onSubmitLoginInfo, which puts it into the af_login event value.
				mAccount = args[1];
				// A last argument with this prefix takes priority over the login type. It is
				// forwarded as the login token together with the raw username and password. A null
				// last argument (a Facebook login without extra data) has no prefix.
				if (args[args.length - 1] != null && args[args.length - 1].startsWith("#snailforeign_gmid")) {
					final String username = args[1];
					String password = args[2];
					final String loginToken = args[args.length - 1];

					UUID sessionID = UUID.randomUUID();

					String str_password = md5Password(password);
					if (str_password != null) {
						snailAnySDKListener.onLoginSuccess(username, password, loginToken);
					} else {
						Toast.makeText(mOwnerActivity, "Password cannot be null!", Toast.LENGTH_LONG).show();
					}
				} else if ("type.common".equals(type)
						|| "type.random".equals(type)) {
					snailAnySDKListener.onLoginSuccess(args[1], args[2], "");
					Log.d(TAG, "onLoginFinishedGo Here!");
					if(!isRegistration){
						loginCallbackStr = "snail|"+args[1];
					}
				} else if ("type.facebook".equals(type)) {
					// An empty Facebook id is replaced by a fixed prefix plus a dash-free random
					// UUID, so each such login gets a new id.
					if (TextUtils.isEmpty(args[2])) {
						args[2] = "FUCKFBNONEUID" + UUID.randomUUID().toString().replaceAll("-", "");
					}
					args[4] = args[4] == null ? "" : args[4];
					// For example, token "t", id "42" and empty args[4] build
					// "#facebook_gmidt,42$,2,v2.0".
					String token_FB = "#facebook_gmid" + args[3] + "," + args[2] + "$" + args[4] + "," + 2 + ",v2.0";
					snailAnySDKListener.onLoginSuccess(args[2], args[3], token_FB);
					if(!isRegistration){
						loginCallbackStr = "snail|FaceBook";
					}
				} else if ("type.google".equals(type)) {
					// For example, token "t" and id "42" build "#google_gmidt,42,1,v3".
					String token_GG = "#google_gmid" + args[3] + "," + args[2] + "," + 1 + ",v3";
					snailAnySDKListener.onLoginSuccess(args[2], args[3], token_GG);
					if(!isRegistration){
						loginCallbackStr = "snail|Google";
					}
				} else if ("type.twitter".equals(type)) {
					// Twitter logins leave loginCallbackStr empty, so a registration recorded here
					// reports an empty method, as the prefixed-token branch does.
					String userName = args[1];
					String userId = args[2];
					String accessToken = args[3];
					String accessTokenSecret = args[4];
					String loginStr = "#twitter_gmid" + accessToken + "," + userId + "$" + accessTokenSecret;
					Log.d(TAG, "userId=" + userId);
					Log.d(TAG, "token=" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
					Log.d(TAG, "secret=" + (TextUtils.isEmpty(accessTokenSecret) ? "" : "***"));
					Log.d(TAG, "loginStr=" + (TextUtils.isEmpty(loginStr) ? "" : "***"));
					snailAnySDKListener.onLoginSuccess(userId, accessToken, loginStr);
				}
				// Sent once per install: the flag is committed to AFCollect and set in memory,
				// whichever login branch ran, including an unknown type.
				if(!isRegistration){
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("af_registration_method", loginCallbackStr);
					AppsFlyerLib.getInstance().trackEvent( mOwnerActivity, "af_complete_registration", eventValue);
					SharedPreferences sharedPreferences = mOwnerActivity.getSharedPreferences("AFCollect", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putBoolean("isRegistration", true);
					editor.commit();
					isRegistration = true;
				}
			}
		}
	};
	
	/**
	 * The attribution callbacks only write their data or errors to the log.
	 */
	AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
		@Override
		public void onConversionDataSuccess(Map<String, Object> conversionData) {
			for (String attrName : conversionData.keySet())
				Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
		}

		@Override
		public void onConversionDataFail(String errorMessage) {
			Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
		}

		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {
			for (String attrName : attributionData.keySet())
				Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
		}

		@Override
		public void onAttributionFailure(String errorMessage) {
			Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
		}
	};

	public static void setOverseasMigrationHome(int isOverseaHome){
		Log.i(TAG, "setOverseasMigrationHome: isMigration " + isOverseaHome );
		// 0 maps to true and any other value to false, so 1 and -1 both disable it.
		BillingService.setOverseasMigrationHome(0==isOverseaHome ? true : false);
	}

	public static void cleanSnailAccount(Activity activity){
		// Logs out of BillingService only. The float-view flag and the listener are left
		// untouched.
		BillingService.logout(activity);
	}

	/**
	 * 请求Google服务端的道具信息
	 * */
	public static void getSkuDetails(String skuIds){
		LogTool.w(TAG, "getSkuDetails: " + skuIds);
		// A null or empty id list returns before any query or Unity message.
		if (null == skuIds || skuIds.length() < 1){
			return;
		}

		BillingCallback callback = new BillingCallback();
		// One callback is shared by all batches, so Unity receives one success or failure message
		// per batch, not one per call.
		callback.addAction("action.query.sku.details", new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String actionString, String[] args) {
				LogTool.w(TAG,"ACTION_QUERY_SKU_DETAILS: resultCode" + resultCode);
				String argsStr = "";
				if (null != args){
					for ( int i = 0; i < args.length; i++ ){
						// Only entries longer than two characters are kept, each followed by ";".
						if ( null != args[i] && args[i].length() > 2){
							argsStr += args[i] + ";";
						}
					}
				}
				LogTool.w(TAG,"ACTION_QUERY_SKU_DETAILS Args: " + argsStr);

				if (resultCode == 1){
					UnityOnMessage.getInstance().onSendUnityMessage("OnGetSkuDetailsSucessful", new Object[] { argsStr });
					LogTool.w(TAG, "SendUnityMessage to OnGetSkuDetailsSucessful: " + argsStr);
				} else {
					UnityOnMessage.getInstance().onSendUnityMessage("OnGetSkuDetailsFailure", new Object[] { argsStr });
					LogTool.w(TAG, "SendUnityMessage to OnGetSkuDetailsFailure: " + argsStr);
				}
			}
		});

		// 每批BillingService.getSkuDetails()最多传10个item。
		String[] idArray = skuIds.split(";");
		if (null == idArray){
			return;
		}

		// Batch count example: 23 ids give (23 - 1) / 10 = 2, so batches 0 to 2 hold 10, 10 and 3
		// ids. split drops trailing empty strings but keeps empty ones between separators.
		int numBatch = (idArray.length - 1) / 10;
		for ( int iBatch = 0; iBatch <= numBatch; iBatch++){
			ArrayList<String> ids = new ArrayList<String>();
			// The inner bound stops at the last id or at the tenth item of the batch, whichever
			// comes first.
			for ( int jItem = iBatch * 10; jItem < idArray.length && jItem <= (iBatch * 10 + 9); jItem ++ ){
				ids.add(idArray[jItem]);
				LogTool.w(TAG,"getPerSkuDetail: " + idArray[jItem]);
			}
			// Uses the static Activity, so this needs onInit or onLogin to have run first.
			BillingService.getSkuDetails(mOwnerActivity, ids, callback);
		}
	}

	public static void controlBillingFloatView(Activity context, int show){
		CPlatformSupport support = getInstance();
		// 1 shows and 0 dismisses, and any other value is ignored. Unlike onSubmitLoginInfo, the
		// current flag is not checked, so repeated show calls show the view again.
		if (show == support.CENTERFLOATVIEWSHOW) {
			Bundle bundle = new Bundle();
			bundle.putIntArray("extra.key.is.float.button.visible", new int[]{ 1, 0, 1, 0, 0 });
			BillingService.userCenterFloatViewShow(context, bundle, new BillingCallback());
			support.hasShowCenterFloatView = support.CENTERFLOATVIEWDISMISS;
		} else if (show == support.CENTERFLOATVIEWDISMISS) {
			BillingService.userCenterFloatViewDismiss(context);
			support.hasShowCenterFloatView = support.CENTERFLOATVIEWSHOW;
		}
	}
}
