package com.allavel.chzyapp;

import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import com.allavel.common.Log;

/**
 * Base of the asset screens: loads the asset named by the extras assetKey and assetType from the
 * catalog, and wires the head layout's download button (the subclass sets that layout before
 * calling onCreate).
 */
public class AssetActivity extends ActivityGroup {
	private static final String TAG = "AssetActivity";

	/**
	 * Stays null when the catalog call fails or returns nothing; the download button then gets no
	 * listener.
	 */
	private Asset asset;

	private ServiceConnection downloadConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadService downloadService = ((DownloadService.DownloadBinder) service).getService();
			// Tasks are initialized before the download starts, the same order
			// DownloadServiceActivity keeps.
			downloadService.initializeDownloadTasks();
			downloadService.startDownload(asset.getDisplayName(getApplication()), asset.getVideoType(), asset.getPage());
			// One bind per click: the connection unbinds itself once the download is handed over.
			unbindService(this);
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String assetKey = getIntent().getStringExtra("assetKey");
		String assetType = getIntent().getStringExtra("assetType");
		Log.v(TAG, "loading asset " + assetKey + "," + assetType);
		try {
			// The key is appended as is, without URL encoding; only the first asset of the answer
			// is used.
			ArrayList<Asset> assets = Asset.fromCatalog(getString(R.string.singleAssetServicePrefix) + assetKey);
			if (assets.size() > 0) {
				asset = assets.get(0);
			}
		} catch (Exception e) {
			// Any failure leaves asset null, so the screen offers no download.
			Log.e(TAG, "loading asset " + assetKey + " failed: " + e);
		}

		if (asset != null) {
			// This lookup needs the subclass's head layout to be set already.
			Button downloadButton = (Button) findViewById(R.id.downloadnowbutton);
			downloadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Started as well as bound, so the service and its download stay after the unbind.
					Intent intent = new Intent(AssetActivity.this, DownloadService.class);
					startService(intent);
					bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
				}
			});
		}
	}

	public Asset getAsset() {
		return asset;
	}

	/**
	 * Styles a tab label: padding, the tab colours and white text.
	 */
	public void setTabStyle(TextView tab) {
		tab.setPadding(10, 10, 10, 10);
		tab.setBackgroundResource(R.color.tab_indicator_background);
		tab.setTextColor(getResources().getColor(android.R.color.white));
	}
}
