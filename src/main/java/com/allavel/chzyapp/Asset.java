package com.allavel.chzyapp;

import android.app.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.allavel.common.StringUtil;

/**
 * One catalog entry: a film, a series, or an episode of a series (same asset id, episode index
 * above 0).
 */
public class Asset {

	private int assetId;
	private int assetIdX;
	private String assetName;
	private String assetType;
	private String assetDirector;
	private String assetActor;
	private int assetYear;
	private String category;
	private String assetDescription;
	private String page;
	private int videoType;

	public Asset(JSONObject json) {
		assetId = json.optInt("id");
		// optInt gives 0 when "idx" is missing or not a number, and 0 reads as not an episode.
		assetIdX = json.optInt("idx");
		assetName = json.optString("name");
		assetType = json.optString("type");
		// These optional texts stay null when absent, unlike name and type, which become empty
		// strings.
		assetDirector = json.optString("director", null);
		assetActor = json.optString("actor", null);
		assetYear = json.optInt("year");
		category = json.optString("category", null);
		assetDescription = json.optString("description", null);
		page = json.optString("page", null);
		videoType = json.optInt("videotype");
	}

	/**
	 * The assets of a catalog answer {"totalCount":n,"data":[...]} fetched from url; empty when
	 * the fetch fails.
	 */
	public static ArrayList<Asset> fromCatalog(String url) throws JSONException {
		ArrayList<Asset> assets = new ArrayList<Asset>();
		String jsonStr = StringUtil.getStringFromURL(url);
		if (jsonStr != null) {
			// getJSONArray throws when "data" is missing, and the parser throws on a malformed
			// answer; both reach the caller as JSONException. totalCount is not read.
			JSONArray data = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				assets.add(new Asset(data.getJSONObject(i)));
			}
		}
		return assets;
	}

	/**
	 * The name, or for an episode the episodeNameTemplate filled with the name and the index.
	 */
	public String getDisplayName(Application app) {
		// Any positive index makes an episode: name "X" with idx 3 fills the template with "X" and
		// 3.
		if (assetIdX > 0) {
			return app.getString(R.string.episodeNameTemplate, assetName, assetIdX);
		}
		return assetName;
	}

	public int getAssetId() {
		return assetId;
	}

	public int getAssetIdX() {
		return assetIdX;
	}

	public String getAssetType() {
		return assetType;
	}

	public String getAssetDirector() {
		return assetDirector;
	}

	public String getAssetActor() {
		return assetActor;
	}

	public int getAssetYear() {
		return assetYear;
	}

	public String getCategory() {
		return category;
	}

	public String getAssetDescription() {
		return assetDescription;
	}

	public String getPage() {
		return page;
	}

	public int getVideoType() {
		return videoType;
	}
}
