/*
 * Holds a list of site rules and answers questions about them: which URLs a site covers, and which
 * URL filter strings to send to a query service. setSiteConfigs must run first, because it stores
 * the full list and sorts each site into the mp4, flv, ts and webpage lists that the playable and
 * match methods read. The query builders add the codes of the listed sites, minus those hidden by
 * the filter-sites preference, to an "fq=" string. The match methods test a URL against each
 * site's prefix rules.
 */
package com.allavel.common;

import android.app.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteConfigs {
	
	static String TAG = "SiteConfigs";

	/**
	 * The full list. setSiteConfigs stores the caller's list object itself, and getSiteConfigs
	 * hands that same object back.
	 */
	ArrayList<Site> siteConfigs = new ArrayList<Site>();
	ArrayList<Site> playableSiteConfigs = new ArrayList<Site>();
	ArrayList<Site> flvSiteConfigs = new ArrayList<Site>();
	ArrayList<Site> tsSiteConfigs = new ArrayList<Site>();
	ArrayList<Site> webpageSiteConfigs = new ArrayList<Site>();

	public SiteConfigs() {
	}

	public void setSiteConfigs(ArrayList<Site> siteConfigs) {
		// The four derived lists are cleared before the loop, so sites from an earlier call are
		// not kept alongside the new ones.
		this.playableSiteConfigs.clear();
		this.siteConfigs = siteConfigs;
		this.flvSiteConfigs.clear();
		this.tsSiteConfigs.clear();
		this.webpageSiteConfigs.clear();
		for (int i = 0; i < this.siteConfigs.size(); i++) {
			Site site = this.siteConfigs.get(i);
			// contains is a substring test, so a comma-joined fileType such as "mp4,flv" puts one
			// site in both the playable and the flv lists.
			if (site.fileType.contains("mp4")) {
				playableSiteConfigs.add(site);
			}
			if (site.fileType.contains("flv")) {
				flvSiteConfigs.add(site);
			}
			if(site.fileType.contains("ts")) {
				tsSiteConfigs.add(site);
			}
			if (site.fileType.contains("webpage")) {
				webpageSiteConfigs.add(site);
			}
		}
	}

	/**
	 * Wraps the text in a CDATA section as it is, with no escaping, so the markup in the rules
	 * passes through unparsed.
	 */
	public String cdataText(String text) {
		return "<![CDATA["+text+"]]>";
	}

	/**
	 * Builds the XML by string concatenation. It writes code, fileType and each URL rule per site,
	 * but it does not write name or referer.
	 */
	public String siteConfigsToXml() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xml += "<DOCUMENT><sites>";
		for (int i = 0; i < siteConfigs.size(); i++) {
			Site site = siteConfigs.get(i);
			xml += "<site>";
			xml += "<code>" + cdataText(site.code) + "</code>";
			xml += "<filetype>" + cdataText(site.fileType) + "</filetype>";
			xml += "<urlrules>";
			for (int j = 0; j < site.urlRules.size(); j++) {
				xml += "<match>" + cdataText(site.urlRules.get(j)) + "</match>";
			}
			xml += "</urlrules>";
			xml += "</site>";
		}
		xml += "</sites></DOCUMENT>";
		return xml;
	}
	
	public String getPlaySourcesQueryString(Application application) {
		String result = "fq=";
		boolean flag = false;
		String filterSites = PreferenceSetting.getSystemConfigFilterSites(application);
		for (int i = 0; i < playableSiteConfigs.size(); i++) {
			Site site = playableSiteConfigs.get(i);
			
			// A site with several comma-separated types is skipped only when
			// StringUtil.numberOfStr of filterSites and the site code is at least the number of
			// types. A site with one type is skipped when "code_type" appears anywhere in
			// filterSites.
			if (site.getFileType() != null && site.getFileType().indexOf(",") > -1) {
				String[] fileTypes = site.getFileType().split(",");
				if (fileTypes != null && fileTypes.length > 0) {
					if (StringUtil.numberOfStr(filterSites, site.getCode()) >= fileTypes.length) {
						continue;
					}
				}
			} else {
				if (filterSites != null && filterSites.indexOf(site.getCode() + "_" + site.getFileType()) > -1) {
					continue;
				}
			}

			// 遇到 openv 源即停止，其后的源都不加入
			if (site.code.contains("openv")) {
				break;
			}
			
			// flag puts "+OR+" before every clause except the first. For example, codes a and b
			// give "fq=resourcesCode%3A%28a%29+OR+resourcesCode%3A%28b%29", which is the
			// URL-encoded form of resourcesCode:(a) OR resourcesCode:(b). If no site is added, the
			// result is just "fq=".
			if (flag) {
				result += "+OR+resourcesCode%3A%28" + site.code + "%29";
			} else {
				result += "resourcesCode%3A%28" + site.code + "%29";
				flag = true;
			}
		}
		Log.v(TAG, "playable sources string is " + result);
		return result;
	}
	
	public String getPlaySourcesQueryStringForShortVideo(Application application) {
		String result = "fq=";
		boolean flag = false;
		String filterSites = PreferenceSetting.getSystemConfigFilterSites(application);
		for (int i = 0; i < playableSiteConfigs.size(); i++) {
			Site site = playableSiteConfigs.get(i);
			
			if (site.getFileType() != null && site.getFileType().indexOf(",") > -1) {
				String[] fileTypes = site.getFileType().split(",");
				if (fileTypes != null && fileTypes.length > 0) {
					if (StringUtil.numberOfStr(filterSites, site.getCode()) >= fileTypes.length) {
						continue;
					}
				}
			} else {
				if (filterSites != null && filterSites.indexOf(site.getCode() + "_" + site.getFileType()) > -1) {
					continue;
				}
			}
			
			// 遇到 openv 源即停止，其后的源都不加入
			if (site.code.contains("openv")) {
				break;
			}
			
			// Uses the same filtering and stopping rules as getPlaySourcesQueryString, but matches
			// on the reservedstr2 field instead of resourcesCode.
			if (flag) {
				result += "+OR+reservedstr2%3A%28" + site.code + "%29";
			} else {
				result += "reservedstr2%3A%28" + site.code + "%29";
				flag = true;
			}
		}
		Log.v(TAG, "playable sources string is " + result);
		return result;
	}

	public String getDownloadSourcesQueryString(Application application) {
		String result = "fq=";
		boolean flag = false;
		String filterSites = PreferenceSetting.getSystemConfigFilterSites(application);
		// Walks every site, not only the playable ones, and has no openv cut-off, so sites listed
		// after an openv site are still included.
		for (int i = 0; i < siteConfigs.size(); i++) {
			Site site = siteConfigs.get(i);
			
			if (site.getFileType() != null && site.getFileType().indexOf(",") > -1) {
				String[] fileTypes = site.getFileType().split(",");
				if (fileTypes != null && fileTypes.length > 0) {
					if (StringUtil.numberOfStr(filterSites, site.getCode()) >= fileTypes.length) {
						continue;
					}
				}
			} else {
				if (filterSites != null && filterSites.indexOf(site.getCode() + "_" + site.getFileType()) > -1) {
					continue;
				}
			}
			
			if (flag) {
				result += "+OR+resourcesCode%3A%28" + site.code + "%29";
			} else {
				result += "resourcesCode%3A%28" + site.code + "%29";
				flag = true;
			}
		}
		return result;
	}
	
	public String getWebpageSourcesQueryString(Application application) {
		String result = "fq=";
		boolean flag = false;
		// Applies no filter-sites check, so each webpage site is always included.
		for (int i = 0; i < webpageSiteConfigs.size(); i++) {
			Site site = webpageSiteConfigs.get(i);
			
			if (flag) {
				result += "+OR+resourcesCode%3A%28" + site.code + "%29";
			} else {
				result += "resourcesCode%3A%28" + site.code + "%29";
				flag = true;
			}
		}
		return result;
	}
	
	public String getAssetKeys(String url) {
		// For example, data holding the keys k1 and k2 with a totalCount of 5 gives
		// "fq=(key%3Ak1+OR+key%3Ak2)&totalCount=5". An empty data array gives "fq=&totalCount=5",
		// with no parentheses.
		String result = "fq=";
		try {
			Log.v(TAG, url);
			String jsonStr = StringUtil.getStringFromURL(url);
			if (jsonStr != null && jsonStr.trim().length() > 0) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				Log.v(TAG, String.valueOf(jsonArray.length()));
				
				boolean flag = false;
				for (int i=0;i<jsonArray.length();i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					if (flag) {
						result = result + "+OR+key%3A" + jsonObj.getString("assetkey");
					} else {
						result = result + "(key%3A" + jsonObj.getString("assetkey");
						flag = true;
					}
					// The closing parenthesis is added on the last element, which pairs it with
					// the "(" written for the first element.
					if (i == jsonArray.length() - 1) {
						result = result + ")";
					}
				}
				
				result = result + "&totalCount=" + jsonObject.getInt("totalCount");
				
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public boolean isPlayableSite(String url, String filterSites) {
		return isMp4Site(url, filterSites);
	}
	
	public boolean isMp4Site(String url, String filterSites) {
		for (int i = 0; i < playableSiteConfigs.size(); i++) {
			Site site = playableSiteConfigs.get(i);
			// 系统设置过滤的兼容源不加载显示
			if (filterSites != null && filterSites.indexOf(site.getCode() + "_mp4") > -1) {
				continue;
			}
			for (int j = 0; j < site.urlRules.size(); j++) {
				// Matches by plain prefix, so the first site with a rule that starts the URL
				// decides the result. The rule's case and scheme must match exactly.
				if (url.startsWith(site.urlRules.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isFlvSite(String url, String filterSites) {
		for (int i = 0; i < flvSiteConfigs.size(); i++) {
			Site site = flvSiteConfigs.get(i);
			// 系统设置过滤的兼容源不加载显示
			if (filterSites != null && filterSites.indexOf(site.getCode() + "_flv") > -1) {
				continue;
			}
			for (int j = 0; j < site.urlRules.size(); j++) {
				if (url.startsWith(site.urlRules.get(j))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Unlike the mp4 and flv checks, this one never reads filterSites.
	 */
	public boolean isTsSite(String url, String filterSites) {
		for (int i = 0; i < tsSiteConfigs.size(); i++) {
			Site site = tsSiteConfigs.get(i);
			for (int j = 0; j < site.urlRules.size(); j++) {
				if (url.startsWith(site.urlRules.get(j))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isWebpageSite(String url, String filterSites) {
		for (int i = 0; i < webpageSiteConfigs.size(); i++) {
			Site site = webpageSiteConfigs.get(i);
			for (int j = 0; j < site.urlRules.size(); j++) {
				if (url.startsWith(site.urlRules.get(j))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isDownloadableSite(String url, String filterSites) {
		for (int i = 0; i < siteConfigs.size(); i++) {
			Site site = siteConfigs.get(i);
			
			for (int j = 0; j < site.urlRules.size(); j++) {
				if (url.startsWith(site.urlRules.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the referer value of the first site whose rule prefixes the URL, or 0 when none
	 * does, so 0 cannot tell "no match" apart from a site whose referer is 0.
	 */
	public int isReferer(String url) {
		for (int i = 0; i < siteConfigs.size(); i++) {
			Site site = siteConfigs.get(i);

			for (int j = 0; j < site.urlRules.size(); j++) {
				if (url.startsWith(site.urlRules.get(j))) {
					return site.referer;
				}
			}
		}
		return 0;
	}

	public ArrayList<Site> getSiteConfigs() {
		return siteConfigs;
	}

	/**
	 * An inner class, not a static one, so each Site must be created through a SiteConfigs
	 * instance.
	 */
	public class Site {
		String code = null;
		String name = null;
		String fileType = null;
		int referer = 0;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getFileType() {
			return fileType;
		}
		public void setFileType(String fileType) {
			this.fileType = fileType;
		}
		/**
		 * Holds the URL prefixes that the match methods and isReferer compare with
		 * String.startsWith.
		 */
		ArrayList<String> urlRules = new ArrayList<String>();
	}
}
