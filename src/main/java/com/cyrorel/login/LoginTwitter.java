/*
 * Singleton that signs a user in with Twitter and hands the result to the shared login flow. init
 * must succeed before login, autoLogin or onActivityResult are used, because it creates the auth
 * client they call. It also stores the Context, which must be an Activity that implements
 * IPageManager. A fresh authorization and a reused active session both end in loginSuccess, which
 * records a Twitter account and its credentials and then opens BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Activity;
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
import com.cyrorel.utils.ResUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class LoginTwitter {

	private static final String TAG = "@CyroRel." + LoginTwitter.class.getSimpleName();
	private static LoginTwitter instance;

	private Context context;
	private Context getContext(){
		return context;
	}
    private Activity getActivity(){
		// The cast fails unless init was given an Activity.
		return (Activity)getContext();
	}

	public static LoginTwitter getInstance() {
		if (instance == null) {
			instance = new LoginTwitter();
		}
		return instance;
	}

	private LoginTwitter() {

	}

	private TwitterAuthClient mTwitterAuthClient;
	
	/**
	 * Shared by login and autoLogin; failures are only logged, so the caller gets no signal when
	 * authorization fails.
	 */
	private Callback<TwitterSession> callback = new Callback<TwitterSession>() {
		@Override
		public void success(Result<TwitterSession> result) {
			TwitterSession session = result.data;
			Log.d(TAG, "login twitter success");

			String userName = session.getUserName();
			String userId = String.valueOf(session.getUserId());
			String token = session.getAuthToken().token;
			String secret = session.getAuthToken().secret;

			loginSuccess(userName,userId,token,secret);
		}

		@Override
		public void failure(TwitterException e) {
			Log.d(TAG, "Login with Twitter failure", e);
		}
	};

	/**
	 * Returns false when either the twitter_key or twitter_secret resource is missing or empty,
	 * leaving the SDK uninitialised and context unset; lookup exceptions are swallowed and treated
	 * as missing. SDK debug mode follows DataCache's sandbox flag.
	 */
	public boolean init(Context context) {
		String twitterKey=null;
		String twitterSecret=null;
		try {
			twitterKey = ResUtil.getString("twitter_key");
		} catch (Exception e) {
		}
		try {
			twitterSecret = ResUtil.getString("twitter_secret");
		} catch (Exception e) {
		}
		Log.d(TAG, "twitter_key=" + twitterKey);
		
		if (TextUtils.isEmpty(twitterKey)||TextUtils.isEmpty(twitterSecret)) {
			return false;
		} else {
			this.context = context;
			TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterKey, twitterSecret);
			Twitter.initialize(new TwitterConfig.Builder(context).logger(new DefaultLogger(Log.DEBUG))
					.twitterAuthConfig(authConfig).debug(DataCache.getInstance().isSandbox).build());
			mTwitterAuthClient = new TwitterAuthClient();
			return true;
		}
	}
	
	
	/**
	 * Must be forwarded from the hosting Activity so that an authorization started by login or
	 * autoLogin can deliver its result to callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult(requestCode="+requestCode+",resultCode="+(resultCode==Activity.RESULT_OK?"RESULT_OK":resultCode)+");");
		mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}

	public void login() {
		// The current account is cleared before authorization starts, so it stays cleared if the
		// user fails or cancels.
		AccountManager.clearCurrentAccount();
		mTwitterAuthClient.authorize(getActivity(), callback);
	}

	public void autoLogin() {
		// An active session stored by the SDK skips the authorization screen; unlike login, this
		// path does not clear the current account first.
		TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		if (session != null) {
			String userName = session.getUserName();
			String userId = String.valueOf(session.getUserId());
			String token = session.getAuthToken().token;
			String secret = session.getAuthToken().secret;
			loginSuccess(userName,userId,token,secret);
		} else {
			mTwitterAuthClient.authorize(getActivity(), callback);
		}
	}

    /**
     * Stores a twitter-typed Account as current and a BlackDialogAccount with the credentials in
     * DataCache, then relies on context implementing IPageManager to forward to BlackDialogPage
     * before the page stack is cleared.
     */
    private void loginSuccess(String userName,String userId,String token,String secret){
	    Log.d(TAG,"twitter userName="+userName);
        Log.d(TAG,"twitter userId="+userId);

        Account account = new Account();
        account.setType("type.twitter");
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        blackDialogAccount.secret = secret;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        ((IPageManager)getContext()).forward(BlackDialogPage.class);
        ((IPageManager)getContext()).clearAllPageStack();
    }
}
