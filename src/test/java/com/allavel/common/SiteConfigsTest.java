/*
 * Checks SiteConfigs on hand-built sites: how setSiteConfigs sorts sites into lists by file type,
 * how the code_type filter preference removes them, and how the play, short-video and download
 * query strings are built. The site helper appends to a list that each test must hand to
 * setSiteConfigs before asking anything. JUnit builds a new instance for each test, so the fields
 * start empty every time.
 */
package com.allavel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.allavel.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiteConfigsTest {

	Application app = RuntimeEnvironment.getApplication();
	SiteConfigs configs = new SiteConfigs();
	ArrayList<SiteConfigs.Site> sites = new ArrayList<SiteConfigs.Site>();

	SiteConfigs.Site site(String code, String fileType, int referer, String rule) {
		// Site is an inner class, so it is created through the configs instance; each site gets
		// one URL rule, which is matched as a prefix in these tests.
		SiteConfigs.Site site = configs.new Site();
		site.code = code;
		site.fileType = fileType;
		site.referer = referer;
		site.urlRules.add(rule);
		sites.add(site);
		return site;
	}

	/**
	 * Stores the filter as comma-joined code_type entries, the same form the settings screen
	 * saves.
	 */
	void filter(String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.setting_systemconfig_filter_key), value).commit();
	}

	@Test
	public void classification() {
		site("both", "mp4,flv", 0, "http://both/");
		site("hts", "hts", 0, "http://hts/");
		site("page", "webpage", 0, "http://page/");
		configs.setSiteConfigs(sites);
		// one site can be in several lists; "ts" matches by substring
		assertTrue(configs.isMp4Site("http://both/1", null));
		assertTrue(configs.isFlvSite("http://both/1", null));
		assertTrue(configs.isTsSite("http://hts/1", null));
		assertTrue(configs.isWebpageSite("http://page/1", null));
		assertFalse(configs.isMp4Site("http://page/1", null));
		assertTrue(configs.isDownloadableSite("http://page/1", null));
		// the filter applies to mp4 and flv only
		assertFalse(configs.isMp4Site("http://both/1", "both_mp4"));
		assertTrue(configs.isFlvSite("http://both/1", "both_mp4"));
		assertTrue(configs.isTsSite("http://hts/1", "hts_hts"));
		// classifying again replaces the lists
		sites = new ArrayList<SiteConfigs.Site>();
		site("flv", "flv", 0, "http://both/");
		configs.setSiteConfigs(sites);
		assertFalse(configs.isMp4Site("http://both/1", null));
		assertFalse(configs.isTsSite("http://hts/1", null));
	}

	@Test
	public void filterAndOpenvCutoff() {
		site("a", "mp4", 0, "http://a/");
		site("b", "mp4,flv", 0, "http://b/");
		site("openv", "mp4", 0, "http://openv/");
		site("c", "mp4", 0, "http://c/");
		configs.setSiteConfigs(sites);
		filter("");
		// The values are URL-encoded, so %3A is a colon, %28 and %29 are brackets and + is a
		// space; sites listed after the cutoff site are left out of the play list.
		assertEquals("fq=resourcesCode%3A%28a%29+OR+resourcesCode%3A%28b%29", configs.getPlaySourcesQueryString(app));
		assertEquals("fq=reservedstr2%3A%28a%29+OR+reservedstr2%3A%28b%29", configs.getPlaySourcesQueryStringForShortVideo(app));
		// a comma type is dropped only with each of its types filtered
		filter("a_mp4,b_flv");
		assertEquals("fq=resourcesCode%3A%28b%29", configs.getPlaySourcesQueryString(app));
		filter("b_mp4,b_flv");
		// The download list keeps the cutoff site and the sites after it.
		assertEquals("fq=resourcesCode%3A%28a%29+OR+resourcesCode%3A%28openv%29+OR+resourcesCode%3A%28c%29",
				configs.getDownloadSourcesQueryString(app));
		// a filtered openv site is skipped before the cutoff, so the sites after it come in
		filter("a_mp4,openv_mp4");
		assertEquals("fq=resourcesCode%3A%28b%29+OR+resourcesCode%3A%28c%29", configs.getPlaySourcesQueryString(app));
		filter("a_mp4,b_mp4,b_flv");
		// With every playable site filtered, the string is the bare prefix.
		assertEquals("fq=", configs.getPlaySourcesQueryString(app));
	}

	@Test
	public void refererAndAssetKeys() {
		site("first", "mp4", 3, "http://v.example/");
		site("second", "flv", 5, "http://v.example/show/");
		configs.setSiteConfigs(sites);
		// Both rules match, and the first site in the list decides, giving 3; a URL with no
		// matching rule gives 0.
		assertEquals(3, configs.isReferer("http://v.example/show/1"));
		assertEquals(0, configs.isReferer("http://other.example/"));
		// from the stub server's catalog
		assertEquals("fq=(key%3Aseries1+OR+key%3Aseries1-1+OR+key%3Aseries1-2)&totalCount=3",
				configs.getAssetKeys("http://w.videoapp.example/catalog?fq=id:42"));
		assertEquals("fq=&totalCount=0", configs.getAssetKeys("http://w.videoapp.example/catalog?fq=id:0"));
	}
}
