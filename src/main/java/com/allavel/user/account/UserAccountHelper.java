/*
 * Holds a process-wide singleton that decides where login credentials are stored. If the
 * android.accounts.AccountManager class loads and the isNeedUserAccount string resource parses as
 * true, account calls are delegated to a UserAccountImpl. Otherwise getAccount reads the
 * "KuaiShouUserService" SharedPreferences, and add, remove and binder calls return false or null.
 * init must run first: until then userAccountInterface is null, so every call takes the fallback
 * path.
 */
package com.allavel.user.account;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.allavel.R;
import com.allavel.common.Log;

public class UserAccountHelper {

	public final static String PROKEY = "KuaiShouUserService";
	private static UserAccountHelper ourInstance = new UserAccountHelper();
    private Context context;
    private UserAccountInterface userAccountInterface;
    int sdk=5;
    private boolean isneedUserAccount = true;

    public static UserAccountHelper getInstance() {
        return ourInstance;
    }

    private UserAccountHelper() {
    }

    public void init(Context context){
    	// Only the first Context is kept. Later init calls still re-read the flag and redo the
    	// class probe.
    	if(this.context == null){
    		this.context = context;
    	}
    	
    	String str_isneedUserAccount = this.context.getString(R.string.isNeedUserAccount);
    	// Any value other than "true" (ignoring case) gives false and turns off delegation.
    	isneedUserAccount = Boolean.parseBoolean(str_isneedUserAccount);
    	Log.v("UserAccountHelper", "isneedUserAccount=" + isneedUserAccount);
    	
    	try {
    		// sdk is set to 4 only when the lookup throws ClassNotFoundException.
    		Class c=Class.forName("android.accounts.AccountManager");
    		  if(c!=null){
    			  sdk=5;
    		   } else{
    			   sdk=4;
    		    }
    		  }catch (ClassNotFoundException e) {
    			  e.printStackTrace();
    			  sdk=4;
    		  }
    		  if(sdk>4){
    			  load();
    		  }
    }

    private void load(){
    	// The implementation is created once and kept across repeated init calls.
    	if(userAccountInterface == null){
    		userAccountInterface = new UserAccountImpl();
    	}
    }

    public UserInfo getAccount(Context context){
        UserInfo ui;
    	if(sdk>4 && userAccountInterface!=null && isneedUserAccount){
    		ui = userAccountInterface.getAccount(context);
    	}else{ 
    		SharedPreferences settings = context.getSharedPreferences(PROKEY, Context.MODE_PRIVATE);
    		String username = settings.getString("username", "");
    		String password = settings.getString("password", "");
    		// A missing share type defaults to "0", while missing credentials default to empty
    		// strings.
    		String usersharetype=settings.getString("usersharetype", "0");
    		// A blank username or password gives null. For example, username "bob" with password "
    		// " returns null.
    		if(username == null || username.trim().length() <=0
    				|| password == null || password.trim().length() <=0){
    			ui = null;
    		}else{
    			ui = new UserInfo();
    			ui.setUsername(username);
    			ui.setShareType(usersharetype);
            	ui.setPassword(password);
    		}
    	}
    	return ui;
    }

    public boolean addAccount(String username,String password,int shareType,Context context){
        // When not delegating, nothing is saved and the caller gets false.
        if(sdk>4 && userAccountInterface!=null && isneedUserAccount){
        	return userAccountInterface.addAccount(username, password, shareType,context);
        }
        return false;
    }

    public boolean removeAccount(Context context){
    	if(sdk>4 && userAccountInterface!=null && isneedUserAccount){
    		return userAccountInterface.removeAccount(context);
    	}
    	return false;
    }

    public IBinder getIBinder(Service service,Intent intent){
    	// Gives null when not delegating, so the calling service gets no binder.
    	if(sdk>4 && userAccountInterface!=null && isneedUserAccount){
            return userAccountInterface.getIBinder(service, intent);
    	}
        return null;
    }
}
