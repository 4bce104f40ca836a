/*
 * Bound service whose onBind initialises UserAccountHelper with this service and then returns the
 * helper's binder for the intent.
 */
package com.allavel.user.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 清单文件中声明的帐号验证服务
 */
public class UserAccountService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
		userAccountHelper.init(this);
		return userAccountHelper.getIBinder(this, intent);
	}
}
