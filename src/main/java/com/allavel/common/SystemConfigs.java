/*
 * Holds one SiteConfigs per Application. The constructor fetches the site XML named by the
 * siteConfigUrl resource through StringUtil.getStringFromURL and parses each site element into a
 * SiteConfigs.Site. When at least one site results, the raw text is stored in SharedPreferences;
 * otherwise that stored text is parsed instead, and an empty list is the last fallback. instance()
 * runs the constructor directly, so the fetch happens on whichever thread first calls it for a
 * given Application.
 */
package com.allavel.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.allavel.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The site configuration, loaded once per application from the siteConfigUrl server (the XML
 * that SiteConfigs.siteConfigsToXml writes, plus name and referer per site). A copy of the
 * server's text is kept in SharedPreferences and read back when the server can't be reached.
 */
public class SystemConfigs {

	static String TAG = "SystemConfigs";

	/**
	 * Replaced whenever instance() receives a different Application, so only the latest
	 * Application's configuration is kept.
	 */
	private static SystemConfigs instance = null;

	private Application application;
	private SiteConfigs siteConfigs = new SiteConfigs();

	public static synchronized SystemConfigs instance(Application application) {
		if (instance == null || instance.application != application) {
			instance = new SystemConfigs(application);
		}
		return instance;
	}

	private SystemConfigs(Application application) {
		this.application = application;
		SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.siteConfigPref), Context.MODE_PRIVATE);
		String key = application.getString(R.string.siteConfig);
		String xml = StringUtil.getStringFromURL(application.getString(R.string.siteConfigUrl));
		ArrayList<SiteConfigs.Site> sites = parse(xml);
		if (sites != null) {
			siteConfigs.setSiteConfigs(sites);
			// The saved copy is overwritten only after the fresh text yielded at least one site,
			// so a bad or empty response never replaces a good copy.
			prefs.edit().putString(key, xml).commit();
		} else {
			Log.v(TAG, "site config not loaded, using the saved copy");
			// getString gives null when nothing was saved, and parse(null) returns null, which
			// leads to the empty list below.
			sites = parse(prefs.getString(key, null));
			siteConfigs.setSiteConfigs(sites != null ? sites : new ArrayList<SiteConfigs.Site>());
		}
		Log.v(TAG, siteConfigs.getSiteConfigs().size() + " sites");
	}

	public SiteConfigs getSiteConfigs() {
		return siteConfigs;
	}

	/**
	 * The sites of the XML, or null when there is none or it doesn't parse.
	 */
	ArrayList<SiteConfigs.Site> parse(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("site");
			ArrayList<SiteConfigs.Site> sites = new ArrayList<SiteConfigs.Site>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				SiteConfigs.Site site = siteConfigs.new Site();
				site.code = text(e, "code");
				site.name = text(e, "name");
				site.fileType = text(e, "filetype");
				String referer = text(e, "referer");
				// A missing referer gives 0. A non-numeric one throws NumberFormatException,
				// caught below, which drops the whole configuration rather than just this site.
				site.referer = referer == null ? 0 : Integer.parseInt(referer.trim());
				// getElementsByTagName searches all descendants, so a site with two match children
				// gets both texts in urlRules, in document order.
				NodeList matches = e.getElementsByTagName("match");
				for (int j = 0; j < matches.getLength(); j++) {
					site.urlRules.add(matches.item(j).getTextContent());
				}
				sites.add(site);
			}
			return sites.isEmpty() ? null : sites;
		} catch (Exception e) {
			Log.v(TAG, "bad site config: " + e);
			return null;
		}
	}

	/**
	 * Text of the first descendant element named tag, or null if there is none; an empty element
	 * gives "" rather than null.
	 */
	static String text(Element site, String tag) {
		NodeList list = site.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}
}
