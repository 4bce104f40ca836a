package com.allavel.common;

import android.content.Context;

/**
 * A plain stand-in for the analytics SDK (MobclickAgent), which this build lacks: it only logs
 * the calls the screens make.
 */
public class MobclickAgentWrapper {

	static String TAG = "MobclickAgentWrapper";

	public static void onResume(Context context) {
		// Only the class name is logged; the context is not kept.
		Log.v(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "onPause " + context.getClass().getName());
	}
}
