/*
 * Builds a settings screen from an XML preference resource and fills several of its choice lists
 * at runtime. The download-directory list offers storage roots: external storage, the JVM temp
 * directory, and writable folders under /mnt. The service-entrance list comes from ServiceConfig,
 * and the file-filter list comes from site configs, with one entry per file type. Checkbox states
 * are loaded from PreferenceSetting, and any preference whose display string resource is "false"
 * is removed from the group. Later edits go to onPreferenceChange (registered here only on the
 * directory list) and to onSharedPreferenceChanged, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.allavel.other;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.common.MemoryStatus;
import com.allavel.common.PreferenceSetting;
import com.allavel.common.ServiceConfig;
import com.allavel.common.SiteConfigs;
import com.allavel.common.SystemConfigs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private String TAG = "PreferenceSettingActivity";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call; each lookup and cast below relies on this
		// resource declaring a preference of the matching type under that key.
		addPreferencesFromResource(R.xml.preferencesetting_activity);
		// Group from which preferences switched off by their display flags are removed at the end
		// of onCreate.
		PreferenceGroup pg = (PreferenceGroup)findPreference("settingGroup");
		
		ListPreference downloadDir_LP = (ListPreference) findPreference(getString(R.string.setting_download_dir_key));
		String currDownloadDir = PreferenceSetting.getMediaFileDir();
		
		
		Log.v(TAG, "currDownloadDir = " + currDownloadDir);
		
		// The value read again after the reset is used without another null check, so
		// getMediaFileDir must return a non-null path once reset.
		if (null == currDownloadDir || "".equals(currDownloadDir.trim())) { //为空时恢复默认路径
			PreferenceSetting.setMediaFileDir(this, null);
			currDownloadDir = PreferenceSetting.getMediaFileDir();
		}
		
		// Shows the parent root rather than the app subfolder. For example, with suffix "dl" and
		// path "/sdcard/dl", lastIndexOf returns 8 and the substring is "/sdcard/", which already
		// ends in a slash.
		if (currDownloadDir.endsWith(getString(R.string.kuaishou_downloadDir))) { //去掉末尾的kuaishou_downloadDir子目录
			currDownloadDir = currDownloadDir.substring(0,currDownloadDir.lastIndexOf(getString(R.string.kuaishou_downloadDir)));
			if (!currDownloadDir.endsWith("/")) {
				currDownloadDir += "/";
			}
		}
		
		Log.v(TAG, "currDownloadDir = " + currDownloadDir);

		// Each accepted root adds two entries in order: the root itself, then root + "/video/".
		// tmpDirMap is used only as a set of roots already added, so the /mnt scan skips them.
		List<StorageInfo> storageInfos = new ArrayList<StorageInfo>();
		Map<String,String> tmpDirMap = new HashMap<String,String>();
		
		// Adds options only while external storage is mounted; each label appends available and
		// total sizes from MemoryStatus.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String extStorageDir = Environment.getExternalStorageDirectory().toString();
			
			StorageInfo storageInfo = new StorageInfo();
			storageInfo.setEntry(extStorageDir+" (可用"+MemoryStatus.getAvailableExternalMemorySizeText(extStorageDir)+"/总"+MemoryStatus.getTotalExternalMemorySizeText(extStorageDir)+")");
			storageInfo.setEntryValue(extStorageDir);
			storageInfos.add(storageInfo);
			
			storageInfo = new StorageInfo();
			// The "/video/" entry shows the sizes of its parent root, since both share one
			// filesystem.
			storageInfo.setEntry(extStorageDir+"/video/"+" (可用"+MemoryStatus.getAvailableExternalMemorySizeText(extStorageDir)+"/总"+MemoryStatus.getTotalExternalMemorySizeText(extStorageDir)+")");
			storageInfo.setEntryValue(extStorageDir+"/video/");
			storageInfos.add(storageInfo);
			tmpDirMap.put(extStorageDir, extStorageDir);
		}
		
        try {
			// StatFs throws on a path it cannot stat; the empty catch then drops the
			// temp-directory option without affecting the others.
			StatFs statFs = new StatFs(System.getProperty("java.io.tmpdir"));
			long count = statFs.getBlockCount();
			
			// Skipped when the external storage path ends with the temp path, or when the
			// filesystem reports zero blocks.
			if (!Environment.getExternalStorageDirectory().toString().endsWith(System.getProperty("java.io.tmpdir")) && count > 0) {
				String extStorageDir = System.getProperty("java.io.tmpdir");
				
				StorageInfo storageInfo = new StorageInfo();
				storageInfo.setEntry(extStorageDir+" (可用"+MemoryStatus.getAvailableExternalMemorySizeText(extStorageDir)+"/总"+MemoryStatus.getTotalExternalMemorySizeText(extStorageDir)+")");
				storageInfo.setEntryValue(extStorageDir);
				storageInfos.add(storageInfo);
				
				storageInfo = new StorageInfo();
				storageInfo.setEntry(extStorageDir+"/video/"+" (可用"+MemoryStatus.getAvailableExternalMemorySizeText(extStorageDir)+"/总"+MemoryStatus.getTotalExternalMemorySizeText(extStorageDir)+")");
				storageInfo.setEntryValue(extStorageDir+"/video/");
				storageInfos.add(storageInfo);
				tmpDirMap.put(extStorageDir, extStorageDir);
			}
		} catch (Exception e) {
		}
        
        //检查/mnt下的存储目录
        File mnt = new File("/mnt");
        // listFiles can return null even when /mnt exists, for example on an I/O error, which is
        // why the result is checked before looping.
        File[] mntFiles = mnt.exists() ? mnt.listFiles() : null;
        if (mntFiles != null) {
        	for (File f: mntFiles) {
        		Log.v(TAG,"f.getAbsolutePath() = " + f.getAbsolutePath());
        		Log.v(TAG,"f.canWrite() = " + f.canWrite());
        		try {
        			// Each entry sits in its own try, so a StatFs failure on one mount point skips
        			// only that entry.
        			StatFs statFs = new StatFs(f.getAbsolutePath());
        			Log.v(TAG," sf.getBlockCount() = " + statFs.getBlockCount());
        			if (statFs.getBlockCount() > 0 && f.canWrite()) {
        				// Matching uses exact absolute-path strings, so the same storage reached
        				// through two different paths can still appear twice.
        				if (f.isDirectory() && !tmpDirMap.containsKey(f.getAbsolutePath())) {
        					String extStorageDir = f.getAbsolutePath();
        					
        					StorageInfo storageInfo = new StorageInfo();
        					storageInfo.setEntry(extStorageDir+" (可用"+MemoryStatus.getAvailableExternalMemorySizeText(extStorageDir)+"/总"+MemoryStatus.getTotalExternalMemorySizeText(extStorageDir)+")");
        					storageInfo.setEntryValue(extStorageDir);
        					storageInfos.add(storageInfo);
        					
        					storageInfo = new StorageInfo();
        					storageInfo.setEntry(extStorageDir+"/video/"+" (可用"+MemoryStatus.getAvailableExternalMemorySizeText(extStorageDir)+"/总"+MemoryStatus.getTotalExternalMemorySizeText(extStorageDir)+")");
        					storageInfo.setEntryValue(extStorageDir+"/video/");
        					storageInfos.add(storageInfo);
        				}
        			}
        		} catch (Exception e) {
        			
        		}
        	}
        }

		
		// Parallel arrays: label i belongs to value i. Both arrays are empty if no root qualified.
		CharSequence[] entries = new CharSequence[storageInfos.size()];
		CharSequence[] entryValues = new CharSequence[storageInfos.size()];
		
		for (int i=0;i<storageInfos.size();i++) {
			entries[i] = storageInfos.get(i).getEntry();
			entryValues[i] = storageInfos.get(i).getEntryValue();
		}

		downloadDir_LP.setEntries(entries);
		downloadDir_LP.setEntryValues(entryValues);
		
		// The summary shows the stripped current directory, which need not equal any of the
		// offered entry values.
		downloadDir_LP.setSummary(currDownloadDir);
		
		// Only this list is wired to onPreferenceChange in this method.
		downloadDir_LP.setOnPreferenceChangeListener(this);
		
		ListPreference serviceEntrance_LP = (ListPreference)findPreference(getString(R.string.setting_service_entrance_key));
		List<ServiceConfig.ServiceEntrance> servicelist = ServiceConfig.instance(this.getApplication()).getServiceList();
		CharSequence[] s_entries = new CharSequence[servicelist.size()];
		CharSequence[] s_entryValues = new CharSequence[servicelist.size()];
		
		for(int i=0;i<servicelist.size();i++) {
			s_entries[i] = servicelist.get(i).getName();
			s_entryValues[i] = servicelist.get(i).getEntrance();
		}
		
		serviceEntrance_LP.setEntries(s_entries);
		serviceEntrance_LP.setEntryValues(s_entryValues);
		// getEntry is null when no value is stored or the stored value matches none of the new
		// entry values. In that case the first service is selected and saved.
		if (serviceEntrance_LP.getEntry()==null || "".equals(serviceEntrance_LP.getEntry())) {
			serviceEntrance_LP.setSummary(s_entries[0]);
			serviceEntrance_LP.setValue((String) s_entryValues[0]);
		} else {
			serviceEntrance_LP.setSummary(serviceEntrance_LP.getEntry());
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered after the default above is set, so that setValue does not fire
		// onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		CheckBoxPreference downloadByWifi = (CheckBoxPreference) findPreference(getString(R.string.setting_download_wifi_key));
		downloadByWifi.setChecked(PreferenceSetting.getDownloadByWifi(this.getApplication()));
		
		CheckBoxPreference autoResume = (CheckBoxPreference) findPreference(getString(R.string.setting_download_autoResume_key));
		autoResume.setChecked(PreferenceSetting.getDownloadAutoResume(this.getApplication()));
		
		ListPreferenceMultiSelect fileFilter_LP = (ListPreferenceMultiSelect)findPreference(getString(R.string.setting_systemconfig_filter_key));
		// The summary shows the raw stored value string of the multi-select, not the entry labels.
		fileFilter_LP.setSummary(fileFilter_LP.getValue());
		SiteConfigs siteConfigs = SystemConfigs.instance(this.getApplication()).getSiteConfigs();
		if(null != siteConfigs){
			List<SiteConfigs.Site> siteConfigList = siteConfigs.getSiteConfigs();
			if (null != siteConfigList) {
				
				ArrayList<SiteConfigs.Site> newSites = new ArrayList<SiteConfigs.Site>();
				for (int i=0;i<siteConfigList.size();i++) {
					SiteConfigs.Site site = siteConfigList.get(i);
					// Splits comma-separated file types. For example, code "a", name "A" and types
					// "mp4,flv" yield codes "a_mp4" and "a_flv" and names "A[mp4]" and "A[flv]". A
					// single type yields one entry.
					if (null!=site.getFileType() && site.getFileType().indexOf(",")>-1) {
						String[] fileTypeArr = site.getFileType().split(",");
						for (int j=0;j<fileTypeArr.length;j++) {
							// Site is an inner class of SiteConfigs, so each new instance needs
							// the enclosing siteConfigs object.
							SiteConfigs.Site newSite = siteConfigs.new Site();
							newSite.setCode(site.getCode()+"_"+fileTypeArr[j]);
							newSite.setName(site.getName()+"["+fileTypeArr[j]+"]");
							newSites.add(newSite);
						}
					} else {
						SiteConfigs.Site newSite = siteConfigs.new Site();
						newSite.setCode(site.getCode()+"_"+site.getFileType());
						newSite.setName(site.getName()+"["+site.getFileType()+"]");
						newSites.add(newSite);
					}
				}
				
				
				CharSequence[] site_entries = new CharSequence[newSites.size()];
				CharSequence[] site_entryValues = new CharSequence[newSites.size()];
				
				for(int i=0;i<newSites.size();i++) {
					site_entries[i] = newSites.get(i).getName();
					site_entryValues[i] = newSites.get(i).getCode();
				}
				
				// If the site configs or their list are null, the filter keeps whatever entries
				// the XML defines.
				fileFilter_LP.setEntries(site_entries);
				fileFilter_LP.setEntryValues(site_entryValues);
			}
		}
		
		CheckBoxPreference videoPlayerFullscreenCB = (CheckBoxPreference) findPreference(getString(R.string.setting_videoplayer_fullscreen_key));
		videoPlayerFullscreenCB.setChecked(PreferenceSetting.getVideoplayerFullscreen(this.getApplication()));
		
		// Only the exact string "false" hides a preference. Removal comes after setup, so hidden
		// preferences were still initialised and read.
		if ("false".equals(getString(R.string.setting_download_autoResume_display))) {
			pg.removePreference(autoResume);
		} 
		if ("false".equals(getString(R.string.setting_download_wifi_display))) {
			pg.removePreference(downloadByWifi);
		} 
		if ("false".equals(getString(R.string.setting_download_dir_display))) {
			pg.removePreference(downloadDir_LP);
		} 
		if ("false".equals(getString(R.string.setting_service_entrance_display))) {
			pg.removePreference(serviceEntrance_LP);
		}
		if ("false".equals(getString(R.string.setting_systemconfig_filter_display))) {
			pg.removePreference(fileFilter_LP);
		}
		if ("false".equals(getString(R.string.setting_videoplayer_fullscreen_display))) {
			pg.removePreference(videoPlayerFullscreenCB);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so no callbacks reach a destroyed activity.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Label and value pair for one download-directory option. The label includes the size text and
	 * the value is the bare path.
	 */
	public class StorageInfo{
		private String entry;
		private String entryValue;
		
		
		public String getEntry() {
			return entry;
		}
		public void setEntry(String entry) {
			this.entry = entry;
		}
	
		public String getEntryValue() {
			return entryValue;
		}
		public void setEntryValue(String entryValue) {
			this.entryValue = entryValue;
		}
		
	}
	
	/*
	 * 不起作用 onSharedPreferenceChanged 来监听替代
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves default click handling in place.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.v(TAG, "preference is changed");
		Log.v(TAG, preference.getKey());
		// The first two branches only log, yet still return true, so the framework saves the new
		// value.
		if (preference.getKey().equals(getString(R.string.setting_download_autoResume_key))) {
			Log.v(TAG, "setting_download_autoResume_key preference is changed");
		}else if (preference.getKey().equals(getString(R.string.setting_download_wifi_key))) {
			Log.v(TAG, "setting_download_wifi_key preference is changed");
		}else if (preference.getKey().equals(getString(R.string.setting_download_dir_key))) {
			// Beyond saving the list value, the chosen path is pushed into PreferenceSetting so
			// the media directory follows the selection.
			ListPreference downloadDir_LP = (ListPreference) findPreference(getString(R.string.setting_download_dir_key));
			downloadDir_LP.setSummary((String) newValue);
			downloadDir_LP.setValue((String)newValue);
			PreferenceSetting.setMediaFileDir(this, (String) newValue);
			
			Log.v(TAG, "setting_download_dir_key preference is changed = " + newValue);
			
		}else  if (preference.getKey().equals(getString(R.string.setting_videoplayer_fullscreen_key))) {
			Log.v(TAG,"--------------newValue = " + newValue);
			// Writes false whatever newValue is. The framework saves the value after this returns
			// true, and onSharedPreferenceChanged then writes the real value to the same file.
			SharedPreferences settings = getSharedPreferences(
					getString(R.string.video_progress_settings), MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(getString(R.string.video_fullscreen_attr),false);
			editor.commit();
		} else{

			// Unknown keys return false, which rejects the change so nothing is stored.
			return false;
		}
		
		return true;
	}

	/*
	 * 监听SharedPreferences变化
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (key.equals(getString(R.string.setting_service_entrance_key))) {
			ListPreference serviceEntrance_LP = (ListPreference)findPreference(getString(R.string.setting_service_entrance_key));
			// The value is already saved when this runs, so getEntry returns the label of the new
			// choice.
			serviceEntrance_LP.setSummary(serviceEntrance_LP.getEntry());
		} else if (key.equals(getString(R.string.setting_systemconfig_filter_key))) {
			Log.v(TAG, "setting_systemconfig_filter_key preference is changed");
			ListPreferenceMultiSelect fileFilter_LP = (ListPreferenceMultiSelect)findPreference(getString(R.string.setting_systemconfig_filter_key));
			fileFilter_LP.setSummary(fileFilter_LP.getValue());
		} else if (key.equals(getString(R.string.setting_videoplayer_fullscreen_key))) {
			// Falls back to false if the key was removed rather than set.
			boolean newValue = sharedPreferences.getBoolean(getString(R.string.setting_videoplayer_fullscreen_key), false);
			Log.v(TAG,"---newValue = " + newValue);
			SharedPreferences settings = getSharedPreferences(
					getString(R.string.video_progress_settings), MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Mirrors the checkbox into the separate video_progress_settings file. commit writes
			// it synchronously before returning.
			editor.putBoolean(getString(R.string.video_fullscreen_attr),newValue);
			editor.commit();
		}
	}
}
