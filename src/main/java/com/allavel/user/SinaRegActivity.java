/*
 * Shows a registration web page in a WebView with zoom controls and JavaScript enabled, and hands
 * any sms: link the page opens to the device's messaging app instead of loading it. The resume and
 * pause hooks each call the parent first and then pass the activity to MobclickAgentWrapper.
 */
package com.allavel.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.common.MobclickAgentWrapper;

/**
 * 新浪微博注册页面
 */
public class SinaRegActivity extends Activity{
	private static String TAG = "SinaRegActivity";
	private final Activity context = this;
    
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgentWrapper.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentWrapper.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.weiboreg);
		String url = "https://3g.sina.com.cn/prog/wapsite/sso/register.php?wm=9270_0004";
		Log.v(TAG, url);
		WebView wv = (WebView) findViewById(R.id.sinaWeibo);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.requestFocusFromTouch();
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		Log.v(TAG, "url " + url);
            	boolean result = false;
               // sms: 链接交给短信应用处理
               if ( url.startsWith("sms:") ) {
            	   String s = url.replaceAll("sms:", "");
            	   Intent sendIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("sms://"+s));
            	   sendIntent.putExtra("address", s );
        		   startActivity(sendIntent);
        		   result = true;
               }
                return result;
            }
        });
		wv.loadUrl(url);
	}
	
}
