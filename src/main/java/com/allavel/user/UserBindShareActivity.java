/*
 * Shows a form for binding a third-party sharing account to the user, and runs the binding through
 * UserService in an Asynchronous task whose process, callback and exception handler hand results
 * along by parameter keys. The Intent extra "sharetype" picks the share, and "needonebyone"
 * decides where the flow goes next. On success, and on Back, the activity either returns to
 * UserActivity or reopens itself for the next share type from getNextShareObject. The
 * needcreatefriend flag follows the checkbox and is read when the binding result arrives.
 */
package com.allavel.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.common.MobclickAgentWrapper;
import com.allavel.common.asynchronous.AsyncCallback;
import com.allavel.common.asynchronous.AsyncExceptionHandle;
import com.allavel.common.asynchronous.AsyncProcess;
import com.allavel.common.asynchronous.Asynchronous;

import java.util.Map;

public class UserBindShareActivity extends Activity{
	
	private String TAG = "UserBindShareActivity";
	private UserBindShareActivity context=this;
	private int shareType = 0;
	private String shareName = "";
	/**
	 * "0" sends the user to UserActivity after binding or Back. Any other value, including null
	 * from a missing extra, walks through the remaining share types one at a time.
	 */
	private String needonebyone="0";
	/**
	 * Starts true to match the checkbox, which is checked at the end of onCreate.
	 */
	boolean needcreatefriend = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usersharebinding);
      	// 自动匹配帐号密码补全
		AutoCompleteBuilder.build(R.id.username_edit_txt, context);
        
		Button back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Log.v(TAG, "needonebyone is " + needonebyone);
				UserService userService = UserService.getInstance();
				// null fails this check, so a missing "needonebyone" extra takes the one-by-one
				// branch.
				if(needonebyone != null && needonebyone.trim().equals("0")){
					if(userService.getShareList() != null && userService.getShareList().size() != 0){
						Intent intent = new Intent();
						intent.setClass(context, UserActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.setClass(context, UserActivity.class);
						startActivity(intent);
					}
				}else{
					// The next share is opened with shareType + 1, so type 2 becomes "3". No
					// "needonebyone" extra is passed here, so the new instance reads null and
					// keeps chaining.
					ShareObject so = userService.getNextShareObject(shareType);
					if(so != null){
						Intent intent = new Intent();
						intent.setClass(context, UserBindShareActivity.class);
						intent.putExtra("sharetype", String.valueOf(shareType + 1));
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.setClass(context, UserActivity.class);
						startActivity(intent);
					}
				}
				
			}

		});
        UserService userService = UserService.getInstance();
		Intent intent = getIntent();
		// "sharetype" must be present and numeric, or parseInt throws and onCreate fails.
		shareType = Integer.parseInt(intent.getStringExtra("sharetype"));
		shareName = userService.getShareName(shareType);
		// Read after the listeners are attached, but before any click can fire, so the handlers
		// see the Intent's value.
		needonebyone = intent.getStringExtra("needonebyone");
		Log.v(TAG, "needonebyone is " + needonebyone);
		Log.v(TAG, "shareType is " + shareType);
		TextView title_share = (TextView) findViewById(R.id.title_share);
		title_share.setText("请输入" + userService.getShareName(shareType) + "的帐号密码进行绑定");
		
		Button binding_button = (Button)findViewById(R.id.binding_button);
		binding_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AutoCompleteTextView un = (AutoCompleteTextView) findViewById(R.id.username_edit_txt);
				EditText pw = (EditText) findViewById(R.id.password_edit_txt);
				EditText apw = (EditText) findViewById(R.id.password_edit_again_txt);
				String username = un.getText().toString();
                String password = pw.getText().toString();
                String againpwd = apw.getText().toString();
				
				// A field made only of whitespace counts as empty and only shows a toast.
				if(username == null || username.trim().length() ==0 
	            		|| password == null || password.trim().length() ==0
	            		|| againpwd == null || againpwd.trim().length() ==0){
	            	Toast.makeText(context, getString(R.string.str_reg_alert) , Toast.LENGTH_SHORT).show();
	            }else if (!password.trim().equals(againpwd.trim())) {
	            	/* 两次不一致 */
					Toast.makeText(context, getString(R.string.str_pwd_repeat_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// All three handlers are registered before start(). The keys set in process
					// ("UserResult", "username", "password") must match the ones the callback
					// reads back from outputparameter.
					Asynchronous asynchronous = new Asynchronous(context);
					asynchronous.setLoadingMsg("绑定中,请稍等...");
					asynchronous.asyncProcess(new AsyncProcess() {
						@Override
						public int process(Context c,
								Map<String, Object> inputparameter) {
							UserService us = UserService.getInstance();
							UserResult userResult = us.binding(shareType, shareName, username, password, c);
			            	setCallbackParameter("UserResult", userResult);
			            	setCallbackParameter("username", username);
			            	setCallbackParameter("password", password);
							return 0;
						}
					});
					asynchronous.asyncCallback(new AsyncCallback() {
						@Override
						public void callback(Context c,
								Map<String, Object> outputparameter, Message m) {
							UserService userService = UserService.getInstance();
			            	UserResult userResult = (UserResult) outputparameter.get("UserResult");
			            	// Result code 1 is success, 4 means this share account is already
			            	// bound elsewhere, 2 means this user already bound this share, and any
			            	// other code is a generic failure. None of the failure codes navigate
			            	// away.
			            	if(userResult.getResultcode() == 1){
			            		Toast.makeText(context, "绑定成功!", Toast.LENGTH_SHORT).show();
			            		// Read when the callback runs, so it reflects the checkbox at that
			            		// moment, not at the click.
			            		if(needcreatefriend){
				            		String username = (String) outputparameter.get("username");
				            		String password = (String) outputparameter.get("password");

				            		userService.createFriendship(
			                				getString(R.string.sinaWeibo), username, password, shareType);
			            		}
			            		Log.v(TAG, "needonebyone is " + needonebyone);
								if(needonebyone != null && needonebyone.trim().equals("0")){
									bindSyncShare();
									Intent intent = new Intent();
									intent.setClass(c, UserActivity.class);
			            			startActivity(intent);
								}else{
									// Chaining passes "needonebyone" as "1" so the next screen
									// keeps chaining. Data is synced only when there is no further
									// share to bind.
									ShareObject so = userService.getNextShareObject(shareType);
									if(so != null){
										Intent intent = new Intent();
										intent.setClass(c, UserBindShareActivity.class);
										intent.putExtra("sharetype", String.valueOf(shareType + 1));
										intent.putExtra("needonebyone", "1");
										startActivity(intent);
									}else{
										bindSyncShare();
										Intent intent = new Intent();
										intent.setClass(context, UserActivity.class);
										startActivity(intent);
									}
								}
							}else if(userResult.getResultcode() == 4){
			            		Toast.makeText(context, "您绑定的" + userService.getShareName(shareType) + "用户已经被绑定过,绑定失败 !", Toast.LENGTH_SHORT).show();
			            	} 
			            	else if(userResult.getResultcode() == 2){
			            		Toast.makeText(context, "您已经绑定过该分享,绑定失败", Toast.LENGTH_SHORT).show();
			            	}else{
			            		Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
			            	}
						}
					});
					asynchronous.asyncExceptionHandle(new AsyncExceptionHandle(){
						@Override
						public void handle(Context c, Exception e, Message m) {
							Toast.makeText(c, "网络问题,绑定失败", Toast.LENGTH_SHORT).show();
						} 
					});
					asynchronous.start();
				}
			}
		});
		
		CheckBox needcreatefriend_cb = (CheckBox) findViewById(R.id.needcreatefriend);
		needcreatefriend_cb.setChecked(true);
		needcreatefriend_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				needcreatefriend = isChecked;
			}
		});
	}
	
	/**
	 * 绑定分享成功后将自动同步数据 
	 */
	private void bindSyncShare(){
		// Exceptions are caught and printed, so a failed sync never stops the navigation that
		// follows.
		try{
			Log.v(TAG, "bindSyncShare!!");
			UserService userService = UserService.getInstance();
			userService.syncAction(userService.getUsername(), "1,2", context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the wrapper sees each resume and pause of this
		// screen.
		MobclickAgentWrapper.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentWrapper.onPause(this);
	}
	
}
