package com.allavel.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.allavel.R;

/**
 * The app's settings: the download directory (task files), the media directory (video files) and
 * the switches of the settings screen, read from the default SharedPreferences.
 */
public class PreferenceSetting {

	static String TAG = "PreferenceSetting";

	/**
	 * Both stay null until their setter runs; DownloadTask reads mediaFileDir when created, so
	 * setMediaFileDir must run first.
	 */
	private static String downloadDir = null;
	private static String mediaFileDir = null;

	/**
	 * Task files go to a hidden folder on external storage, apart from the video files.
	 */
	public static void setDownloadDir(Context context) {
		// E.g. storage root /sdcard and folder d give "/sdcard/.d/tasks".
		downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/."
				+ context.getString(R.string.kuaishou_downloadDir) + "/tasks";
	}

	public static String getDownloadDir() {
		return downloadDir;
	}

	/**
	 * The media directory is the storage root plus the download folder. A null root means the root
	 * saved under the download-dir setting, else external storage; any other root is saved.
	 */
	public static void setMediaFileDir(Context context, String root) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.setting_download_dir_key);
		if (root == null) {
			root = prefs.getString(key, Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			// commit writes synchronously, so the new root is stored before the directory changes.
			prefs.edit().putString(key, root).commit();
		}
		// "/mnt/ext" and "/mnt/ext/" both become "/mnt/ext/" before the folder name is appended.
		if (!root.endsWith("/")) {
			root += "/";
		}
		mediaFileDir = root + context.getString(R.string.kuaishou_downloadDir);
		Log.v(TAG, "mediaFileDir = " + mediaFileDir);
	}

	public static String getMediaFileDir() {
		return mediaFileDir;
	}

	public static boolean getDownloadAutoResume(Context context) {
		return getBoolean(context, R.string.setting_download_autoResume_key);
	}

	public static boolean getDownloadByWifi(Context context) {
		return getBoolean(context, R.string.setting_download_wifi_key);
	}

	public static boolean getVideoplayerFullscreen(Context context) {
		return getBoolean(context, R.string.setting_videoplayer_fullscreen_key);
	}

	/**
	 * The filter multi-select's stored value: the chosen "code_type" entries joined, or "".
	 */
	public static String getSystemConfigFilterSites(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.setting_systemconfig_filter_key), "");
	}

	static boolean getBoolean(Context context, int keyId) {
		// A switch never set reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(keyId), false);
	}
}
