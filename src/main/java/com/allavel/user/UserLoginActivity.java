/*
 * Login screen. The button handler trims both fields, rejects an empty one with a toast, and
 * otherwise runs UserService.verification on a worker thread through Asynchronous. Result code 1
 * sets the share type to 0, opens UserActivity and finishes this screen; any other code, or an
 * exception, shows the login-failed toast.
 */
package com.allavel.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.common.asynchronous.AsyncCallback;
import com.allavel.common.asynchronous.AsyncExceptionHandle;
import com.allavel.common.asynchronous.AsyncProcess;
import com.allavel.common.asynchronous.Asynchronous;

import java.util.Map;

/**
 * 登录页面: 把输入的用户名和密码交给服务器验证, 然后打开 UserActivity
 */
public class UserLoginActivity extends Activity {
	
	private String TAG = "UserLoginActivity";
	/**
	 * Kept for the anonymous listeners, where this would name the listener instead of the
	 * activity.
	 */
	private UserLoginActivity context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userlogin);
		
		Button login_button = (Button) findViewById(R.id.login_button);
		login_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				EditText un = (EditText) findViewById(R.id.username_edit_txt);
				EditText pw = (EditText) findViewById(R.id.password_edit_txt);
				// Trimming means a password made only of spaces counts as empty, and leading or
				// trailing spaces are never sent.
				String username = un.getText().toString().trim();
				String password = pw.getText().toString().trim();
				
				if(username.length() == 0 || password.length() == 0) {
					Toast.makeText(context, getString(R.string.str_login_failed_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				
				Asynchronous asynchronous = new Asynchronous(context);
				asynchronous.setLoadingMsg(getString(R.string.str_logining));
				// The values travel through the input map, and process reads them back under the
				// same keys.
				asynchronous.setInputParameter("username", username);
				asynchronous.setInputParameter("password", password);
				asynchronous.asyncProcess(new AsyncProcess() {

					public int process(Context c, Map<String, Object> inputparameter) {
						UserService userService = UserService.getInstance();
						UserResult userResult = userService.verification((String)inputparameter.get("username"),
								(String)inputparameter.get("password"), 0, c);
						setCallbackParameter("UserResult", userResult);
						return 0;
					}
				});
				asynchronous.asyncCallback(new AsyncCallback() {

					public void callback(Context c, Map<String, Object> outputparameter, Message msg) {
						UserResult userResult = (UserResult)outputparameter.get("UserResult");
						Log.v(TAG, "login result " + userResult.getResultcode());
						if(userResult.getResultcode() == 1) {
							// The share type is set before UserActivity starts, the same 0 that
							// was passed to verification.
							UserService.getInstance().setUsersharetype(0);
							Intent intent = new Intent();
							intent.setClass(c, UserActivity.class);
							startActivity(intent);
							// finish removes the login screen from the back stack, so Back from
							// UserActivity does not return here.
							finish();
						} else {
							Toast.makeText(c, getString(R.string.str_login_failed_msg), Toast.LENGTH_SHORT).show();
						}
					}
				});
				asynchronous.asyncExceptionHandle(new AsyncExceptionHandle() {

					@Override
					public void handle(Context c, Exception e, Message msg) {
						Toast.makeText(c, getString(R.string.str_login_failed_msg), Toast.LENGTH_SHORT).show();
					}
				});
				asynchronous.start();
			}
		});
	}
}
