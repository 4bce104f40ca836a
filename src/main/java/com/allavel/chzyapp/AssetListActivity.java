package com.allavel.chzyapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import com.allavel.common.Log;

/**
 * Lists the display names of the assets the catalog returns for the extra listurl; with the
 * extra onlyepisodes, only the episodes among them.
 */
public class AssetListActivity extends Activity {
	private static final String TAG = "AssetListActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assetlist_activity);

		String listUrl = getIntent().getStringExtra("listurl");
		// Without the extra, every asset is listed.
		boolean onlyEpisodes = getIntent().getBooleanExtra("onlyepisodes", false);
		ArrayList<String> names = new ArrayList<String>();
		try {
			for (Asset asset : Asset.fromCatalog(listUrl)) {
				if (!onlyEpisodes || asset.getAssetIdX() > 0) {
					names.add(asset.getDisplayName(getApplication()));
				}
			}
		} catch (Exception e) {
			// Names collected before the failure are still shown.
			Log.e(TAG, "loading " + listUrl + " failed: " + e);
		}
		ListView assetList = (ListView) findViewById(R.id.assetList);
		assetList.setAdapter(new ArrayAdapter<String>(this, R.layout.assetrow, names));
	}
}
