/*
 * Shows UserService.getShareList() by channel name. When one is clicked, UserService.unbinding
 * runs for that share on a worker thread through Asynchronous. Result code 1 toasts success and
 * reloads the list, any other code toasts failure, and an exception toasts a network error.
 */
package com.allavel.user;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.allavel.R;
import com.allavel.common.asynchronous.AsyncCallback;
import com.allavel.common.asynchronous.AsyncExceptionHandle;
import com.allavel.common.asynchronous.AsyncProcess;
import com.allavel.common.asynchronous.Asynchronous;

import java.util.ArrayList;
import java.util.Map;

/**
 * 取消分享绑定: 列出已绑定的分享, 点选一项即在服务器和本地解除绑定
 */
public class ShareUnbindActivity extends ListActivity {
	private final Activity context = this;
	/**
	 * The list last shown; click positions index into it, so showShares replaces it together with
	 * the adapter.
	 */
	private ArrayList<ShareObject> shares;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersharelist);
		showShares();
	}

	private void showShares() {
		UserService userService = UserService.getInstance();
		shares = userService.getShareList();
		ArrayList<String> names = new ArrayList<String>();
		for (ShareObject so : shares) {
			names.add(userService.getShareName(so.getSharetype()));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Captured on the UI thread before the work starts, so a later reload of shares cannot
		// change which share is unbound.
		final ShareObject so = shares.get(position);
		Asynchronous asynchronous = new Asynchronous(context);
		asynchronous.setLoadingMsg("取消绑定中,请稍等...");
		asynchronous.asyncProcess(new AsyncProcess() {

			public int process(Context c, Map<String, Object> inputparameter) {
				UserService userService = UserService.getInstance();
				// Passes the share's own account credentials and type, with the worker's context.
				UserResult userResult = userService.unbinding(so.getShareusername(), so.getSharepassword(), so.getSharetype(), c);
				setCallbackParameter("UserResult", userResult);
				return 0;
			}
		});
		asynchronous.asyncCallback(new AsyncCallback() {

			public void callback(Context c, Map<String, Object> outputparameter, Message m) {
				UserResult userResult = (UserResult) outputparameter.get("UserResult");
				if (userResult.getResultcode() == 1) {
					Toast.makeText(c, getString(R.string.str_unbind_succ), Toast.LENGTH_SHORT).show();
					// Reloading rereads getShareList and resets the adapter to match.
					showShares();
				} else {
					Toast.makeText(c, getString(R.string.str_unbind_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
		asynchronous.asyncExceptionHandle(new AsyncExceptionHandle() {

			public void handle(Context c, Exception e, Message m) {
				Toast.makeText(c, "网络问题,取消绑定失败", Toast.LENGTH_SHORT).show();
			}
		});
		asynchronous.start();
	}
}
