/*
 * Singleton whose clearLocal removes every entry from the UserFavorite shared preferences file.
 */
package com.allavel.user.favorite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在设备上的用户收藏
 */
public class UserFavoriteService {

	public static final String PROKEY = "UserFavorite";
	
	private static UserFavoriteService ourInstance = new UserFavoriteService();

	public static UserFavoriteService getInstance() {
		return ourInstance;
	}
	
	private UserFavoriteService() {
	}
	
	/** 清空本地收藏 */
	public void clearLocal(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PROKEY, Context.MODE_PRIVATE);
		// commit writes synchronously, so the entries are gone from storage when clearLocal
		// returns.
		settings.edit().clear().commit();
	}
}
