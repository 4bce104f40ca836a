/*
 * Keeps the user account in Android's AccountManager under the type named by the account_type
 * resource, with the password and the share type stored as user-data text. Every operation works
 * on the first account of that type, so adding a different username removes the current account
 * first. getIBinder hands the system an Authenticator whose addAccount answers with an intent for
 * UserLoginActivity.
 */
package com.allavel.user.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.user.UserLoginActivity;

/**
 * 把用户帐号保存在 Android 的 AccountManager 中: 一个 account_type 字符串所定类型的帐号, 其密码,
 * 以及作为用户数据的分享类型
 */
public class UserAccountImpl implements UserAccountInterface {

	private static final String TAG = "UserAccountImpl";
	
	private static final String KEY_SHARETYPE = "shareType";
	
	/**
	 * Only the first account of the type is used; any others are left untouched by every method
	 * here.
	 */
	private Account findAccount(AccountManager am, Context context) {
		Account[] accounts = am.getAccountsByType(context.getString(R.string.account_type));
		return accounts.length == 0 ? null : accounts[0];
	}
	
	public UserInfo getAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		Account account = findAccount(am, context);
		if(account == null) {
			return null;
		}
		String shareType = am.getUserData(account, KEY_SHARETYPE);
		UserInfo ui = new UserInfo();
		ui.setUsername(account.name);
		ui.setPassword(am.getPassword(account));
		// An account without share-type data reads as "0".
		ui.setShareType(shareType == null ? "0" : shareType);
		return ui;
	}

	public boolean addAccount(String username, String password, int shareType, Context context) {
		AccountManager am = AccountManager.get(context);
		Account account = findAccount(am, context);
		// Same username: the password and share type are overwritten in place and true is returned
		// without calling addAccountExplicitly.
		if(account != null && account.name.equals(username)) {
			am.setPassword(account, password);
			am.setUserData(account, KEY_SHARETYPE, shareType + "");
			return true;
		}
		if(account != null) {
			// With a null callback and handler, removeAccount starts the removal without waiting
			// for it.
			am.removeAccount(account, null, null);
		}
		Bundle userdata = new Bundle();
		userdata.putString(KEY_SHARETYPE, shareType + "");
		// addAccountExplicitly returns false when AccountManager refuses the account, for example
		// if it already exists.
		boolean isok = am.addAccountExplicitly(new Account(username, context.getString(R.string.account_type)), password, userdata);
		Log.v(TAG, "addAccount " + username + " " + isok);
		return isok;
	}

	public boolean removeAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		Account account = findAccount(am, context);
		if(account == null) {
			return false;
		}
		am.removeAccount(account, null, null);
		// Returns true once removal has been requested, whether or not it has finished.
		Log.v(TAG, "removeAccount " + account.name);
		return true;
	}

	public IBinder getIBinder(Service service, Intent intent) {
		// A new Authenticator is created on each call, bound to the given service.
		return new Authenticator(service).getIBinder();
	}
	
	/** 帐号验证器: 在系统设置中添加帐号时打开登录页面 */
	private static class Authenticator extends AbstractAccountAuthenticator {
		
		private Context context;
		
		public Authenticator(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
				String authTokenType, String[] requiredFeatures, Bundle options) {
			// The caller's response goes into the intent, and AccountManager starts the intent
			// returned under KEY_INTENT.
			Intent intent = new Intent(context, UserLoginActivity.class);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			Bundle bundle = new Bundle();
			bundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return bundle;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			// This and every remaining override return null.
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
			return null;
		}
	}
}
