/*
 * Lists every channel in UserService.shareListAll and, on a click, shares UserService's share
 * content through it. Type 0 goes to sendSMS, and a type with no bound account opens
 * UserBindShareActivity. A bound type posts on a worker thread via Asynchronous, and a toast
 * reports the outcome.
 */
package com.allavel.user;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.common.asynchronous.AsyncCallback;
import com.allavel.common.asynchronous.AsyncExceptionHandle;
import com.allavel.common.asynchronous.AsyncProcess;
import com.allavel.common.asynchronous.Asynchronous;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分享渠道列表: 把 UserService.getShareContent() 用短信发送, 或发到已绑定的分享平台 (未绑定时先去绑定)
 */
public class ShareListActivity extends ListActivity {
	private static String TAG = "ShareListActivity";
	private final Activity context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharelist);
		ArrayList<String> names = new ArrayList<String>();
		for (ShareObject so : UserService.shareListAll) {
			names.add(so.getSharename());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		UserService userService = UserService.getInstance();
		final String content = userService.getShareContent();
		// The position indexes shareListAll directly, which holds because onCreate built the
		// adapter from that same list in the same order.
		final int sharetype = UserService.shareListAll.get(position).getSharetype();
		Log.v(TAG, "share to " + sharetype + ": " + content);
		if (sharetype == 0) {
			userService.sendSMS(content, context);
		} else if (userService.getShareObject(sharetype) == null) {
			Intent intent = new Intent();
			intent.setClass(context, UserBindShareActivity.class);
			// Both extras are strings: sharetype as its decimal text and needonebyone as "0".
			intent.putExtra("sharetype", sharetype + "");
			intent.putExtra("needonebyone", "0");
			startActivity(intent);
		} else {
			Asynchronous asynchronous = new Asynchronous(context);
			asynchronous.setLoadingMsg("分享中,请稍等...");
			asynchronous.asyncProcess(new AsyncProcess() {

				public int process(Context c, Map<String, Object> inputparameter) {
					// The bound account is looked up again on the worker thread rather than
					// captured at click time.
					ShareObject so = UserService.getInstance().getShareObject(sharetype);
					ShareService ss = ShareFactory.getInstance().getShareService(so);
					// SinaShareService.update returns a status id only on success and null on
					// failure, so the stored result doubles as the success flag. An exception
					// here, for example when getShareService returns null, reaches the exception
					// handler instead.
					setCallbackParameter("result", ss.update(so.getShareusername(), so.getSharepassword(), new ShareContent(content)));
					return 0;
				}
			});
			asynchronous.asyncCallback(new AsyncCallback() {

				public void callback(Context c, Map<String, Object> outputparameter, Message m) {
					if (outputparameter.get("result") != null) {
						Toast.makeText(c, getString(R.string.str_share_succ), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(c, getString(R.string.str_share_failed), Toast.LENGTH_SHORT).show();
					}
				}
			});
			asynchronous.asyncExceptionHandle(new AsyncExceptionHandle() {

				public void handle(Context c, Exception e, Message m) {
					Toast.makeText(c, getString(R.string.str_share_failed), Toast.LENGTH_SHORT).show();
				}
			});
			asynchronous.start();
		}
	}
}
