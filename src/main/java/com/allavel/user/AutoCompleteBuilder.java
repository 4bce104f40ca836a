/*
 * Gives the AutoCompleteTextView with the given id an adapter holding at most one suggestion:
 * his_username from the UserService.PROKEY_HISTORY preferences. A missing or blank entry leaves
 * the list empty.
 */
package com.allavel.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

/**
 * 帐号输入框的自动补全: 候选项取自保存的登录历史 (UserService.PROKEY_HISTORY)
 */
public class AutoCompleteBuilder {

	public static void build(int viewId, Activity activity) {
		SharedPreferences his_settings = activity.getSharedPreferences(UserService.PROKEY_HISTORY, Context.MODE_PRIVATE);
		String his_username = his_settings.getString("his_username", "");
		ArrayList<String> names = new ArrayList<String>();
		// The blank check uses the trimmed text, but the suggestion keeps the stored spelling.
		if (his_username.trim().length() > 0) {
			names.add(his_username);
		}
		AutoCompleteTextView view = (AutoCompleteTextView) activity.findViewById(viewId);
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, names));
	}
}
