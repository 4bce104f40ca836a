package com.allavel.user.favorite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's favourites kept on the device.
 */
public class UserFavoriteService {

	public static final String PROKEY = "UserFavorite";
	
	private static UserFavoriteService ourInstance = new UserFavoriteService();

	public static UserFavoriteService getInstance() {
		return ourInstance;
	}
	
	private UserFavoriteService() {
	}
	
	/** Empties the local favourites store. */
	public void clearLocal(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PROKEY, Context.MODE_PRIVATE);
		settings.edit().clear().commit();
	}
}
