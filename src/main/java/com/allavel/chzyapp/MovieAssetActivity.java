/*
 * Shows an asset's detail screen by building a tab host. It holds an optional episode-list tab
 * that runs AssetListActivity and a details tab filled from the asset's director, actor, year,
 * category and description. The asset comes from getAsset in AssetActivity; when it is null only a
 * log line with the intent's assetKey and assetType extras is written.
 */
package com.allavel.chzyapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.allavel.common.Log;

public class MovieAssetActivity extends AssetActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The header layout is set before the parent's onCreate runs; the movie layout is later
		// inflated into its root view.
		setContentView(R.layout.asset_activity_head);
		super.onCreate(savedInstanceState);
		
		Log.v("MovieAssetActivity", "onCreate");
		
		if(getAsset()!=null){
		
			LinearLayout root = (LinearLayout) findViewById(R.id.root);
	        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        vi.inflate(R.layout.movieasset_activity, root);
	        
	        
	        TextView assetNameView = (TextView) findViewById(R.id.assetName);
	    	assetNameView.setText(this.getAsset().getDisplayName(getApplication())); 
	    	
	    	TabHost tabHost = (TabHost)findViewById(R.id.tabhost);
			// Passing the local activity manager lets a tab hold an Activity started from an
			// Intent, which the episodes tab needs.
			tabHost.setup(this.getLocalActivityManager());
			tabHost.setup();
			
			//tab 1
			TextView episodesTab = new TextView(this);
			setTabStyle(episodesTab);
			// The episodes tab is added only when the asset type is not "10" and getAssetIdX
			// returns 0; otherwise details is the only tab.
			if(!getAsset().getAssetType().equals("10") && getAsset().getAssetIdX()==0){
				episodesTab.setText(getString(R.string.assetEpisodesLabel));
				episodesTab.setGravity(Gravity.CENTER);
				
				String episodeListServicePrefix = getString(R.string.episodeslist);
				
				TabHost.TabSpec cmmTabSpec = tabHost.newTabSpec("episodesTab");
				cmmTabSpec.setIndicator(episodesTab);
				
				Intent intent = new Intent(this,AssetListActivity.class);
				// The list URL is the configured prefix with an id filter appended, e.g. asset id
				// 42 gives the prefix followed by "&fq=id:42".
				intent.putExtra("listurl", episodeListServicePrefix+"&fq=id:"+getAsset().getAssetId());
				intent.putExtra("onlyepisodes", true);					
	
				cmmTabSpec.setContent(intent);
				tabHost.addTab(cmmTabSpec);
				
				
			}
			
			//tab 2
			
			TextView detailTab = new TextView(this);
			setTabStyle(detailTab);
			detailTab.setText(getString(R.string.assetDetailsLabel));
			detailTab.setGravity(Gravity.CENTER);
			 
			TabHost.TabSpec assetDetailTabSpec;
			assetDetailTabSpec=tabHost.newTabSpec("tab1");
			assetDetailTabSpec.setIndicator(detailTab);
			// The details tab shows a view already inside the inflated layout rather than a
			// separate activity.
			assetDetailTabSpec.setContent(R.id.detailcontent);
			tabHost.addTab(assetDetailTabSpec);
			
			// detail
	        
		    //director
		    TextView assetDirector = (TextView) findViewById(R.id.assetDirector);
		    // A missing field shows its label followed by nothing, so a null value never reaches
		    // setText as the text "null".
		    String director="";
		    if(getAsset().getAssetDirector()!=null){
		    	director=getAsset().getAssetDirector();
		    }
		    assetDirector.setText(getString(R.string.assetDirectorLabel)+director); 
		    		    
		    //actor
		    TextView assetActor = (TextView) findViewById(R.id.assetActor);
		    String actor="";
		    if(getAsset().getAssetActor()!=null){
		    	actor=getAsset().getAssetActor();
		    }
		    assetActor.setText(getString(R.string.assetActorLabel)+actor);
		    
		    //year
		    TextView assetYear = (TextView) findViewById(R.id.assetYear);
		    String year="";
		    // A year of 0 or less is treated as unknown and left blank after the label.
		    if(getAsset().getAssetYear()>0){
		    	year=getAsset().getAssetYear()+"";
		    }
		    assetYear.setText(getString(R.string.assetYearLabel)+year);
		    
		    //category
		    TextView assetCategory = (TextView) findViewById(R.id.assetCategory);
		    String category = "";
		    if(getAsset().getCategory()!=null){
		    	category=getAsset().getCategory();
		    }
		    assetCategory.setText(getString(R.string.assetCategoryLabel)+category);
			    
		    //introduction
		    
		    TextView assetIntroduction = (TextView) findViewById(R.id.assetIntroduction);
		    String assetIntr = "";
		    if(getAsset().getAssetDescription()!=null){
		    	assetIntr=getAsset().getAssetDescription();
		    }
		    // The description is shown without a label.
		    assetIntroduction.setText(assetIntr);
		}else{
			Log.v("MovieAssetActivity", "asset is null:"+getIntent().getStringExtra("assetKey")+","+getIntent().getStringExtra("assetType"));
		}
	}
}
