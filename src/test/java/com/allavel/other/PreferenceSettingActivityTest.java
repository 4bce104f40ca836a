/*
 * Opens PreferenceSettingActivity on a mounted shadow external storage and goes through its
 * preferences as a user would: the download dir choice with free and total sizes, the service
 * entrance list, the multi-select site filter and the full-screen checkbox. Taps go through the
 * list view's rows, and the main looper is drained afterwards so dialogs open and listeners store
 * their values. The results are read back through PreferenceSetting and the preferences'
 * summaries.
 */
package com.allavel.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.allavel.R;
import com.allavel.common.PreferenceSetting;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class PreferenceSettingActivityTest {

	PreferenceSettingActivity activity;

	@Test
	public void settingsScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String ext = Environment.getExternalStorageDirectory().toString();
		// Robolectric's default block size is 4096 bytes: 400 available blocks give 1638400 bytes,
		// shown as 1.6M, and 1000 blocks give 4096000 bytes, shown as 3.9M.
		ShadowStatFs.registerStats(ext, 1000, 500, 400); // 4 KB blocks
		activity = Robolectric.setupActivity(PreferenceSettingActivity.class);

		// storage choices with sizes; the summary shows the default root
		ListPreference dir = (ListPreference) find(R.string.setting_download_dir_key);
		assertEquals(Arrays.asList(ext + " (可用1.6M/总3.9M)", ext + "/video/" + " (可用1.6M/总3.9M)"),
				strings(dir.getEntries()));
		assertEquals(ext + "/", dir.getSummary());
		click(dir);
		// Picking the second entry makes the video folder the root; the media dir is that root
		// plus videoapp.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ext + "/video/videoapp", PreferenceSetting.getMediaFileDir());
		assertEquals(ext + "/video/", dir.getSummary());

		// the entrances from the server, the first chosen
		ListPreference entrance = (ListPreference) find(R.string.setting_service_entrance_key);
		assertEquals(Arrays.asList("默认入口", "备用入口"), strings(entrance.getEntries()));
		// The first entrance from the server is the value that is set up front.
		assertEquals("http://w.videoapp.example/", entrance.getValue());
		assertEquals("默认入口", entrance.getSummary());

		// one filter choice per site and file type; the checked ones are stored joined
		ListPreferenceMultiSelect filter = (ListPreferenceMultiSelect) find(R.string.setting_systemconfig_filter_key);
		// Sites with two types give two entries, one per type.
		assertEquals(Arrays.asList("新浪[mp4]", "酷6[flv]", "土豆[mp4]", "土豆[flv]", "天线[mp4]", "奇艺[mp4]", "央视[ts]", "优酷[webpage]"),
				strings(filter.getEntries()));
		assertEquals(Arrays.asList("sina_mp4", "ku6_flv", "tudou_mp4", "tudou_flv", "openv_mp4", "qiyi_mp4", "cntv_ts", "youku_webpage"),
				strings(filter.getEntryValues()));
		click(filter);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checks the second and fourth entries; the positive button stores the checked values
		// joined with a comma.
		dialog.getListView().performItemClick(null, 1, 1);
		dialog.getListView().performItemClick(null, 3, 3);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ku6_flv,tudou_flv", PreferenceSetting.getSystemConfigFilterSites(activity.getApplication()));
		assertEquals("ku6_flv,tudou_flv", filter.getSummary());

		// full screen is mirrored into the video-progress preferences
		CheckBoxPreference fullscreen = (CheckBoxPreference) find(R.string.setting_videoplayer_fullscreen_key);
		// Checking full screen also writes the flag into the separate video-progress preferences
		// file.
		click(fullscreen);
		assertTrue(PreferenceSetting.getVideoplayerFullscreen(activity.getApplication()));
		assertTrue(activity.getSharedPreferences(activity.getString(R.string.video_progress_settings), 0)
				.getBoolean(activity.getString(R.string.video_fullscreen_attr), false));
	}

	Preference find(int key) {
		return activity.findPreference(activity.getString(key));
	}

	/** Taps the preference's row, as the user does. */
	void click(Preference preference) {
		ListView list = activity.getListView();
		// Finds the row whose item is this same preference object and clicks it with that row's
		// id, then idles so a dialog or listener can run.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static java.util.List<String> strings(CharSequence[] items) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (CharSequence item : items) {
			list.add(item.toString());
		}
		return list;
	}
}
