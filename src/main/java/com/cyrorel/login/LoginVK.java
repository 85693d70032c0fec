/*
 * Singleton that signs a user in with VK, fetches the user's name and routes the result according
 * to how the login was started. Each entry point (start, login, tempLogin, autoLogin) stores a
 * type in loginType before authorizing, and loginSuccess reads it later, so a second entry point
 * called before the first completes changes how the first result is routed. Results from the VK
 * login screen arrive through onActivityResult and listener, and requestVK then fetches the first
 * and last name before loginSuccess runs. init must succeed first, because it stores the Context,
 * which must be an Activity implementing IPageManager, and initialises the SDK.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;

public class LoginVK {
	private static final String TAG = "@CyroRel." + LoginVK.class.getSimpleName();
	private static LoginVK instance;

	private Context context;
	protected Context getContext(){
		return context;
	}
    protected Activity getActivity(){
		return (Activity)context;
	}

	public static LoginVK getInstance() {
		if (instance == null) {
			instance = new LoginVK();
		}
		return instance;
	}

	private LoginVK() {

	}

	/**
	 * Permissions requested on every VKSdk.login call made here.
	 */
	private static final String[] sMyScope = new String[]{
			VKScope.FRIENDS,
			VKScope.WALL,
			VKScope.PHOTOS,
	};
	
	/**
	 * Errors from the login screen are only logged; the caller receives nothing.
	 */
	private final VKCallback<VKAccessToken> listener = new VKCallback<VKAccessToken>() {
		@Override
		public void onResult(VKAccessToken res) {
			Log.d(TAG, "login vk success");
			requestVK(res);
		}
		@Override
		public void onError(VKError error) {
			Log.d(TAG, "onError():"+error.toString());
		}
	};

	//0开始，1登录，2自动登录，3临时登录
	private int loginType=-1;

	/**
	 * Returns false when vk_app_id is missing, empty or not all digits. Otherwise the value is
	 * parsed as an int, so a digit string beyond Integer.MAX_VALUE, e.g. "3000000000", throws
	 * NumberFormatException.
	 */
	public boolean init(Context context) {
		String vkAppId=null;
		try {
			vkAppId = ResUtil.getString("vk_app_id");
		} catch (Exception e) {
		}
		Log.d(TAG, "vk_app_id=" + vkAppId);
		if (TextUtils.isEmpty(vkAppId) || !TextUtils.isDigitsOnly(vkAppId)) {
			return false;
		} else {
			this.context = context;
			int appId = Integer.parseInt(vkAppId);
			VKSdk.customInitialize(getContext(), appId, null);
			// Logs the first signing certificate fingerprint for the app's package.
			String[] fingerprints = VKUtil.getCertificateFingerprint(getContext(), getContext().getPackageName());
			Log.d(TAG, "Fingerprint=" + fingerprints[0]);
			return true;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult(requestCode="+requestCode+",resultCode="+(resultCode==Activity.RESULT_OK?"RESULT_OK":resultCode)+");");
		VKSdk.onActivityResult(requestCode, resultCode, data, listener);
	}

	/**
	 * Clears the current account and ends any previous VK session before opening the login screen,
	 * so a stored token is not reused.
	 */
	public void login() {
		this.loginType=TYPE_LOGIN;
		AccountManager.clearCurrentAccount();
		VKSdk.logout();
		VKSdk.login(getActivity(), sMyScope);
	}

	public void start() {
		this.loginType=TYPE_START;
		AccountManager.clearCurrentAccount();
		VKSdk.logout();
		VKSdk.login(getActivity(), sMyScope);
	}

	/**
	 * Unlike login and start, a temporary login leaves the current account in place.
	 */
	public void tempLogin() {
		this.loginType=TYPE_TEMP_LOGIN;
		VKSdk.logout();
		VKSdk.login(getActivity(), sMyScope);
	}

	public void autoLogin() {
		this.loginType=TYPE_AUTO_LOGIN;

		// A stored token skips the login screen; otherwise a tracker waits for the next token
		// change.
		final VKAccessToken token = VKAccessToken.currentToken();
		if (token != null) {
			requestVK(token);
		} else {
			// The tracker stops after its first change event: a new token goes on to requestVK,
			// and a null one opens the login screen.
			VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
				@Override
				public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
					if (newToken != null) {
						requestVK(newToken);
					}else {
                        VKSdk.login(getActivity(), sMyScope);
                    }
					stopTracking();
				}
			};
			vkAccessTokenTracker.startTracking();
		}
	}

	/**
	 * Shows a non-cancelable loading dialog while VK users.get fetches the signed-in user's names,
	 * and every listener outcome dismisses it. Only onComplete with parseable JSON continues to
	 * loginSuccess; errors, failed attempts and JSON errors end silently.
	 */
	private void requestVK(final VKAccessToken akToken) {
		final Dialog loadDialog = DialogUtil.createLoadDialog(getContext());
		loadDialog.setCancelable(false);
		loadDialog.show();
		final VKRequest usersRequest = VKApi.users().get(
				VKParameters.from("fields", "id,first_name,last_name"));
		usersRequest.secure = true;
		usersRequest.useSystemLanguage = false;

		VKRequest request = VKRequest.getRegisteredRequest(usersRequest
				.registerObject());
		request.unregisterObject();
		request.executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				loadDialog.dismiss();
				try {
					String firstName = response.json.getJSONArray("response")
							.getJSONObject(0).getString("first_name");
					String lastName = response.json.getJSONArray("response")
							.getJSONObject(0).getString("last_name");

					// Names are joined last-then-first with no separator, e.g. "Smith" and "Anna"
					// give "SmithAnna".
					String fullName = lastName + firstName;

					// The id and credentials come from the access token, not from the users.get
					// response.
					String userId = akToken.userId;
					String token = akToken.accessToken;
					String secret = akToken.secret;

					loginSuccess(fullName, userId, token, secret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

            @Override
			public void onError(VKError error) {
				loadDialog.dismiss();
			}

            @Override
			public void attemptFailed(final VKRequest request,
                                      final int attemptNumber, final int totalAttempts) {
				loadDialog.dismiss();
			}
		});
	}

	private void loginSuccess(String userName,String userId,String token,String secret) {
		Log.d(TAG,"vk userName="+userName);
		Log.d(TAG,"vk userId="+userId);

		// A temporary login only passes the VK credentials to the import callback and leaves
		// AccountManager and DataCache's blackDialogAccount untouched.
		if(this.loginType==TYPE_TEMP_LOGIN){
			String[] oParams = new String[]{"type.vk", userName, userId, token,secret};
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", oParams);
			return;
		}

		Account account = new Account();
		account.setType("type.vk");
		AccountManager.setCurrentAccount(account);

		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.secret = secret;
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;

		// Start passes the same five values, with the type taken from the new account, to the
		// import callback instead of navigating; login and auto-login go to BlackDialogPage and
		// clear the page stack.
		if(this.loginType==TYPE_START){
			String[] oParams = new String[]{blackDialogAccount.account.getType(), blackDialogAccount.userName, blackDialogAccount.userId, blackDialogAccount.token, blackDialogAccount.secret};
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", oParams);
		}else {
			((IPageManager) getContext()).forward(BlackDialogPage.class);
			((IPageManager) getContext()).clearAllPageStack();
		}
	}

	/**
	 * Byte constants compared with the int loginType field; their values match the comment on that
	 * field.
	 */
	private static final byte TYPE_START=0;
	private static final byte TYPE_LOGIN=1;
	private static final byte TYPE_AUTO_LOGIN=2;
	private static final byte TYPE_TEMP_LOGIN=3;
}
