/*
 * The constructor fetches the list synchronously, so the first instance call for an application
 * does a network GET on the calling thread, and a later call with the same application returns the
 * cached list.
 */
package com.allavel.common;

import android.app.Application;

import com.allavel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service entrances the settings screen offers, loaded once per application from the
 * serviceConfigUrl server as a JSON array of {"name", "entrance"}.
 */
public class ServiceConfig {

	static String TAG = "ServiceConfig";

	private static ServiceConfig instance = null;

	private Application application;
	private List<ServiceEntrance> serviceList = new ArrayList<ServiceEntrance>();

	public static synchronized ServiceConfig instance(Application application) {
		// A different Application object replaces the cached instance and fetches again.
		if (instance == null || instance.application != application) {
			instance = new ServiceConfig(application);
		}
		return instance;
	}

	private ServiceConfig(Application application) {
		this.application = application;
		String json = StringUtil.getStringFromURL(application.getString(R.string.serviceConfigUrl));
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				serviceList.add(new ServiceEntrance(o.getString("name"), o.getString("entrance")));
			}
		} catch (Exception e) {
			// A failed fetch or bad JSON is only logged; entries added before the error stay, so
			// the list may be partial or empty.
			Log.v(TAG, "service list not loaded: " + e);
		}
	}

	public List<ServiceEntrance> getServiceList() {
		// Returns the field itself, so callers see and share the same list object.
		return serviceList;
	}

	public static class ServiceEntrance {
		private String name;
		private String entrance;

		ServiceEntrance(String name, String entrance) {
			this.name = name;
			this.entrance = entrance;
		}

		public String getName() {
			return name;
		}

		public String getEntrance() {
			return entrance;
		}
	}
}
