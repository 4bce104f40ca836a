package com.allavel.user.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The account authenticator service declared in the manifest.
 */
public class UserAccountService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
		userAccountHelper.init(this);
		return userAccountHelper.getIBinder(this, intent);
	}
}
