/*
 * Checks SystemConfigs.instance, which fetches the site list from the server, stores a copy, and
 * builds SiteConfigs from it. The first test reads the server's list through the filter
 * preference. The second clears the singleton and sends HTTP to a closed proxy port, so the stored
 * copy must give the same sites.
 */
package com.allavel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.allavel.R;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigsTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void siteConfigFromServerWithFilter() {
		// The filter is stored before the configs are read, and the query strings are built from
		// it on each call.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.setting_systemconfig_filter_key), "ku6_flv,tudou_mp4").commit();
		SiteConfigs configs = SystemConfigs.instance(app).getSiteConfigs();

		assertEquals(7, configs.getSiteConfigs().size());
		assertEquals("酷6", configs.getSiteConfigs().get(1).getName());
		// tudou ("mp4,flv") stays with one of its two types filtered; openv ends the playable list
		assertEquals("fq=resourcesCode%3A%28sina%29+OR+resourcesCode%3A%28tudou%29", configs.getPlaySourcesQueryString(app));
		assertEquals("fq=resourcesCode%3A%28sina%29+OR+resourcesCode%3A%28tudou%29+OR+resourcesCode%3A%28openv%29"
				+ "+OR+resourcesCode%3A%28qiyi%29+OR+resourcesCode%3A%28cntv%29+OR+resourcesCode%3A%28youku%29",
				configs.getDownloadSourcesQueryString(app));
		String filter = PreferenceSetting.getSystemConfigFilterSites(app);
		assertTrue(configs.isMp4Site("http://video.sina.example/v/1.html", filter));
		assertFalse(configs.isMp4Site("http://www.tudou.example/v/1.html", filter));
		assertEquals(1, configs.isReferer("http://v.ku6.com/show/film1.html"));
		assertEquals(2, configs.isReferer("http://tudou.example/v/1.html"));
	}

	@Test
	public void savedCopyWhenServerDown() throws Exception {
		// Calls instance first so the copy exists, then clears the static field by reflection so
		// the next call builds the configs again.
		SystemConfigs.instance(app);
		Field instance = SystemConfigs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Binding port 0 gets a free port, and closing the socket at once leaves a port where
		// every connection fails.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		SiteConfigs configs;
		try {
			configs = SystemConfigs.instance(app).getSiteConfigs();
		} finally {
			// The proxy port is restored even if instance throws, so later tests still reach the
			// stub server.
			System.setProperty("http.proxyPort", port);
		}
		// the copy kept from the server's text reads back to the same sites, names and referers
		assertEquals(7, configs.getSiteConfigs().size());
		assertEquals("酷6", configs.getSiteConfigs().get(1).getName());
		assertEquals(1, configs.isReferer("http://v.ku6.com/show/film1.html"));
		assertEquals(2, configs.isReferer("http://tudou.example/v/1.html"));
		// An empty filter removes nothing.
		assertTrue(configs.isFlvSite("http://v.ku6.com/show/film1.html", ""));
	}
}
