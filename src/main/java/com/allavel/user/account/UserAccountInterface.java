/*
 * Storage contract for the user account: read it, add or replace it with a share type, remove it,
 * and supply a binder for a Service.
 */
package com.allavel.user.account;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * UserAccountHelper 背后的用户帐号存储
 */
public interface UserAccountInterface {

	public UserInfo getAccount(Context context);
	
	public boolean addAccount(String username, String password, int shareType, Context context);
	
	public boolean removeAccount(Context context);
	
	public IBinder getIBinder(Service service, Intent intent);
}
