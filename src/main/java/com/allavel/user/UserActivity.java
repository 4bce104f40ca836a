/*
 * Shows the logged-in user's page: a greeting, logout and back buttons, a sync-settings dialog and
 * a list with one row per share platform from UserService.allshares. Each row has a bind/unbind
 * button and a follow/register button, labelled by whether UserService reports that platform as
 * bound. Every network action uses the same Asynchronous pattern. The process step calls
 * UserService and passes its UserResult to the callback under the key "UserResult". The callback
 * checks the result code and updates toasts and labels, and the exception handler shows a
 * network-failure toast. A row's bind click stores the chosen platform and that row's buttons in
 * fields, and the binding dialog reads them later.
 */
package com.allavel.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 用户主页
 */
public class UserActivity extends ListActivity {
	private static String TAG = "UserActivity";
	private Activity context = this;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int DIALOG_SHARE_SETTING = 1;
	private final int DIALOG_BINDING_SHARE = 2;
	private final int DIALOG_SHARE_REG = 3;
	/**
	 * Platform picked by the latest bind-button click. The binding dialog's background step reads
	 * its type and name, so it must be set before DIALOG_BINDING_SHARE is shown.
	 */
	private ShareObject shareObject;
	/**
	 * Checked sync items, keyed "1" or "2" by their 1-based position in the choice list. Only the
	 * keys matter; each value is "".
	 */
	private Map<String,String> syncactionmap = new HashMap<String,String>();
	/**
	 * The two buttons of the row whose bind click opened the binding dialog; the binding success
	 * callback relabels them.
	 */
	private Button share_binding_btn;
	private Button user_createfriends_button_g;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user);
        UserService userService = UserService.getInstance();
        TextView tv = (TextView)findViewById(R.id.usernamedesc);
        tv.setText("您好!" + userService.getUsername());
        Button logout_button = (Button)findViewById(R.id.logout_button);
        logout_button.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View arg0) {
				UserService userService = UserService.getInstance();
				// Logout is handed to UserService with this activity; the toast follows
				// immediately and does not depend on any result.
				userService.logout(context);
				Toast.makeText(context, getString(R.string.str_logout_ok), Toast.LENGTH_SHORT).show(); 
			}
        });
        
        Button logout_back_button = (Button)findViewById(R.id.logout_back_button);
        logout_back_button.setOnClickListener(new View.OnClickListener() {
                	
			public void onClick(View arg0) {
				UserService userService = UserService.getInstance();
				userService.back(context); 
			}
        });
        
        Button sync_button = (Button) findViewById(R.id.sync_button);
        sync_button.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				showDialog(DIALOG_SHARE_SETTING);
			}	
		});
        
        // The adapter wraps the static list held by UserService; onResume builds a fresh adapter
        // over the same list.
        ArrayList<ShareObject> allshares = UserService.allshares;
		ShareAdapter shareAdapter = new ShareAdapter(this, R.layout.userrow,allshares);
		setListAdapter(shareAdapter);	
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean flag = false;
        // Back is handed to UserService.back and reported as handled, so the default back handling
        // does not run; every other key goes to the superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
        	UserService userService = UserService.getInstance();
        	userService.back(context);
        	flag = true;
        } else { 
         flag = super.onKeyDown(keyCode,event);
        }
        return flag;
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    // getSyncAction also puts the keys of the saved, already-selected items into
	    // syncactionmap, so they count as checked before the user touches anything.
	    final boolean[] syncArr = getSyncAction();
	    switch(id) {
	    case DIALOG_SHARE_SETTING: 
            dialog = new AlertDialog.Builder(UserActivity.this)
            								 .setTitle(R.string.str_share_setting)
            								 .setMultiChoiceItems(R.array.str_sync_action_array, syncArr, new DialogInterface.OnMultiChoiceClickListener(){

																				public void onClick(DialogInterface dialog,int whichButton,boolean isChecked) {
																					if ( isChecked ) {
																						// whichButton is 0-based, so the first choice is
																						// stored as "1" and the second as "2".
																						syncactionmap.put((whichButton+1)+"", "");
																					} else {
																						syncactionmap.remove((whichButton+1)+"");
																					}
																				} 
            									 								 })
            								 .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {//设置确定按钮

																						public void onClick(DialogInterface dialog,int whichButton) {
																							// Joins the checked keys, each followed by a comma.
																							// Both checked gives "1,2," or "2,1,", because
																							// HashMap order is unspecified; none checked gives
																							// "".
																							String syncaction = "";
																							 Set<String> keySet = syncactionmap.keySet();
																							 Iterator<String> iter = keySet.iterator();
																							 while (iter.hasNext()) {
																								String key = iter.next();
																								syncaction += key + ",";
																			                 }
																							Asynchronous asynchronous = new Asynchronous(context);
																			            	asynchronous.setLoadingMsg("同步设置中,请稍等...");
																			            	asynchronous.setInputParameter("syncaction", syncaction);
																			            	asynchronous.asyncProcess(new AsyncProcess() {

																								public int process(Context c,
																										Map<String, Object> inputparameter) {
																									String syncaction = (String)inputparameter.get("syncaction");
																					                UserService userService = UserService.getInstance();
																					                UserResult userResult = userService.syncAction(userService.getUsername(), syncaction, c); 
																					            	setCallbackParameter("UserResult", userResult);
																									return 0;
																								}
																			            	});
																			            	asynchronous.asyncCallback(new AsyncCallback(){

																								public void callback(Context c,
																										Map<String, Object> outputparameter,
																										Message m) {
																					            	UserService userService = UserService.getInstance();
																					            	UserResult userResult = (UserResult)outputparameter.get("UserResult");
																					            	// A result code of 1 means success; UserActivity is
																					            	// then started again so the share list is shown
																					            	// afresh.
																					            	if ( userResult.getResultcode() == 1 ) {
																					            		Toast.makeText(c, "同步设置成功", Toast.LENGTH_SHORT).show(); 
																					            		//显示所有分享
																					            		Intent intent = new Intent();
																					    				intent.setClass(context, UserActivity.class);
																					    				startActivity(intent);
																					            	} else {
																					            		Toast.makeText(c, "同步设置失败", Toast.LENGTH_SHORT).show();
																					            	}
																								}
																			            	});
																			            	asynchronous.asyncExceptionHandle(new AsyncExceptionHandle(){

																								public void handle(Context c,
																										Exception e, Message m) {
																									Toast.makeText(c, "网络问题,同步设置失败", Toast.LENGTH_SHORT).show();
																								}
																			            	});
																			            	asynchronous.start();
																						} 
									 						 })			 						 
			 						 .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {//设置取消按钮

																				        public void onClick(DialogInterface dialog,	int whichButton) {
																				        } 
			 											})
           					 		    .create();
	
            break;
	    case DIALOG_BINDING_SHARE:
	    	// The login view is inflated once here, and the OK handler reads both edit fields from
	    	// that same view.
	    	LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.sharelogindialog, null);
			
	        dialog = new AlertDialog.Builder(UserActivity.this)			 
							 .setTitle("分享绑定")
							 .setView(textEntryView)
			 				 .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {//设置确定按钮

																				        public void onClick(DialogInterface dialog,	int whichButton) {
																				        	final String shareusername = ((EditText) textEntryView.findViewById(R.id.share_username_edit)).getText().toString();
																				        	final String sharepassword = ((EditText) textEntryView.findViewById(R.id.share_password_edit)).getText().toString();
																				        	// Both fields must be non-blank after trimming;
																				        	// otherwise only a failure toast is shown and no
																				        	// request is made.
																				        	if ( shareusername == null || shareusername.trim().length() == 0 || 
																				        			sharepassword == null || sharepassword.trim().length() == 0 ) {
																				        		Toast.makeText(context, getString(R.string.str_login_failed_msg), Toast.LENGTH_SHORT).show();
																				        	} else {
																				        		Asynchronous asynchronous = new Asynchronous(context);
																				            	asynchronous.setLoadingMsg("绑定中,请稍等...");
																				            	asynchronous.asyncProcess(new AsyncProcess() {

																									public int process(Context c,
																											Map<String, Object> inputparameter) {
																										UserService userService = UserService.getInstance();
																						                // Platform type and name come from the shareObject
																						                // field set by the row click that opened this
																						                // dialog.
																						                UserResult userResult = userService.binding(shareObject.getSharetype(),shareObject.getSharename(), shareusername, sharepassword, context);
																						            	setCallbackParameter("UserResult", userResult);									            	
																										return 0;
																									}
																				            	});
																				            	asynchronous.asyncCallback(new AsyncCallback(){

																									public void callback(Context c,
																											Map<String, Object> outputparameter,
																											Message m) {
																								            	UserService userService = UserService.getInstance();
																								            	UserResult userResult = (UserResult)outputparameter.get("UserResult");
																								            	// Code 1 is success. Code 4 reports that the
																								            	// platform account is already bound elsewhere, and
																								            	// code 2 that this user already bound this share.
																								            	// Any other code gives a generic failure toast.
																								            	if ( userResult.getResultcode() == 1 ) {
																								            		Toast.makeText(context, "绑定成功!", Toast.LENGTH_SHORT).show();
																								            		//绑定成功之后同步数据到服务器
																								            		share_binding_btn.setText("取消"+shareObject.getSharename()+"绑定");
																								            		user_createfriends_button_g.setText("关注快手"+shareObject.getSharename());
																								            		// On success the remembered row buttons switch to
																								            		// their bound labels, and bindSyncShare enables both
																								            		// sync items for the user.
																								            		bindSyncShare();
																								            	} else if ( userResult.getResultcode() == 4 ) {
																								            		Toast.makeText(context, "您绑定的"+userService.getShareName(shareObject.getSharetype())+"用户已经被绑定过,绑定失败 !", Toast.LENGTH_SHORT).show();
																								            	} else if ( userResult.getResultcode() == 2 ) {
																								            		Toast.makeText(context, "您已经绑定过该分享,绑定失败", Toast.LENGTH_SHORT).show();
																								            	} else {
																								            		Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
																								            	}
																											}
																				            	});
																				            	asynchronous.asyncExceptionHandle(new AsyncExceptionHandle(){

																									public void handle(Context c,
																											Exception e, Message m) {
																										Toast.makeText(c, "网络问题,绑定失败", Toast.LENGTH_SHORT).show();
																									}
																				            	});
																				            	asynchronous.start();									        		
																				        	}													        	
																				        }
											 })
			 				 .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {//设置取消按钮

																				        public void onClick(DialogInterface dialog,	int whichButton) {
																				        }
			 					 
			  								  })
           					 .create();
	        
			break;
	    case DIALOG_SHARE_REG:
	    	LayoutInflater factoryg = LayoutInflater.from(this);
			final View textEntryViewg = factoryg.inflate(R.layout.sharereg, null);
			// Shows the same registration page inside a dialog view. It sets the default zoom but
			// not the built-in zoom controls, and it puts an empty "sms_body" extra on sms intents
			// instead of an "address" extra.
			String url = "https://3g.sina.com.cn/prog/wapsite/sso/register.php?wm=9270_0004";
			Log.v(TAG, url);
			WebView wv = (WebView) textEntryViewg.findViewById(R.id.sinaWeibo);
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			wv.requestFocusFromTouch();
			WebSettings webSettings = wv.getSettings();
			webSettings.setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient() {
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        		Log.v(TAG, "url " + url);
	               if ( url.startsWith("sms:") ) {
	            	   String s = url.replaceAll("sms:", "");
	            	   Intent sendIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("sms://"+s));
	           		   sendIntent.putExtra("sms_body", "");
	        		   startActivity(sendIntent);
	        		  
	               }
	                // True only for sms: links, which stops the WebView from loading them; any
	                // other link loads inside the dialog.
	                return url.startsWith("sms:");
	            }
	        });
			wv.loadUrl(url);
	        dialog = new AlertDialog.Builder(UserActivity.this)
	        				 .setView(textEntryViewg)
			 				 .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {//设置确定按钮
			 					 
																				        // The OK button only closes the dialog.
																				        public void onClick(DialogInterface dialog,	int whichButton) {

																				        }
			 			  })
           					 .create();
		break;
	    }
	    
		// Any id other than the three dialog ids returns null.
		return dialog;
	}

    @Override
	protected void onResume() {
    	//显示所有分享
    	UserService userService = UserService.getInstance();
		ArrayList<ShareObject> allshares = UserService.allshares;
		// A new adapter is built on each resume, so every row's labels are recomputed from the
		// current binding state.
		ShareAdapter shareAdapter = new ShareAdapter(this, R.layout.userrow,allshares);
		setListAdapter(shareAdapter);
		ShareAdapter adapter = (ShareAdapter)getListAdapter();
		adapter.notifyDataSetChanged();
		super.onResume();
		MobclickAgentWrapper.onResume(this);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentWrapper.onPause(this);
	}

	private class ShareAdapter extends ArrayAdapter<ShareObject> {

        public ShareAdapter(Context context, int textViewResourceId, ArrayList<ShareObject> items) {
                super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Rows are reused when Android supplies convertView; only a missing view is
                // inflated from R.layout.userrow.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.userrow, null);
                }
                UserService userService = UserService.getInstance();
                final ShareObject so = getItem(position);
                // A null item leaves the row view as it is, with no listeners or labels set.
                if (so != null) {
                	final int sharetype = so.getSharetype();
	            	final Button sharename_btn = (Button) v.findViewById(R.id.user_bind_button);
	            	final Button user_createfriends_button = (Button) v.findViewById(R.id.user_createfriends_button);
	            	//do something for bind
	            	sharename_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							    UserService userService = UserService.getInstance();
							    // Uses the bound record from UserService when one exists,
							    // otherwise the list item itself. This must happen before
							    // showDialog so the binding dialog reads the right platform.
							    shareObject = userService.getShareObject(so.getSharetype());
							    if ( shareObject == null )
							    	shareObject = so;
								// A bound platform is unbound in the background; an unbound one
								// opens the binding dialog.
								if ( userService.isHasThisShare(so.getSharetype(),context) ) {
									Asynchronous asynchronous = new Asynchronous(context);
					            	asynchronous.setLoadingMsg("取消绑定中,请稍等...");
					            	asynchronous.asyncProcess(new AsyncProcess() {

										public int process(Context c,
												Map<String, Object> inputparameter) {
											UserService userService = UserService.getInstance();
											// Re-reads the bound record in the background and
											// unbinds it with its stored username, password and
											// type.
											ShareObject sObject = userService.getShareObject(so.getSharetype());					
							                UserResult userResult = userService.unbinding(sObject.getShareusername(), sObject.getSharepassword(), sObject.getSharetype(), context);
							            	setCallbackParameter("UserResult", userResult);									            	
											return 0;
										}
					            	});
					            	asynchronous.asyncCallback(new AsyncCallback(){

										public void callback(Context c,
												Map<String, Object> outputparameter,
												Message m) {							            	
							            	UserResult userResult = (UserResult)outputparameter.get("UserResult");
							            	// On success only this row's two labels are switched
							            	// to the unbound text; the list is not rebuilt.
							            	if ( userResult.getResultcode() == 1 ) {
							            		UserService userService = UserService.getInstance();
							            		String shareName = userService.getShareName(sharetype);
							            		sharename_btn.setText("我要绑定"+shareName);
							            		user_createfriends_button.setText("注册"+shareName+"用户");
							            		Toast.makeText(c, "取消绑定成功", Toast.LENGTH_SHORT).show(); 
							            	} else {
							            		Toast.makeText(c, "取消绑定失败", Toast.LENGTH_SHORT).show();
							            	}
										}
					            	});
					            	asynchronous.asyncExceptionHandle(new AsyncExceptionHandle(){

										public void handle(Context c,
												Exception e, Message m) {
											Toast.makeText(c, "网络问题,取消绑定失败", Toast.LENGTH_SHORT).show();
										}
					            	});
					            	asynchronous.start();			
								} else {
									showDialog(DIALOG_BINDING_SHARE);
									// Stored so the binding success callback can relabel this row.
									// The dialog's OK button is only pressed later, so these are
									// set by the time it is used.
									share_binding_btn = sharename_btn;
									user_createfriends_button_g = user_createfriends_button;
								}
						}
	            	});
	            	
	            	//do something for create friendship
	            	user_createfriends_button.setOnClickListener(new View.OnClickListener(){

						public void onClick(View arg0) {
							UserService userService = UserService.getInstance();
							ShareObject aShareObject = userService.getShareObject(so.getSharetype());
							// If the platform is bound, createFriendship is called directly with
							// the R.string.sinaWeibo string and the stored credentials, and a
							// confirmation toast follows. If it is not bound, the registration
							// dialog opens instead.
							if ( aShareObject != null ) {
								userService.createFriendship(UserActivity.this.getString(R.string.sinaWeibo), aShareObject.getShareusername(), aShareObject.getSharepassword(), aShareObject.getSharetype()); 
								Toast.makeText(context, "您关注了快手"+ aShareObject.getSharename(), Toast.LENGTH_SHORT).show();
							} else {
								showDialog(DIALOG_SHARE_REG);
							}
						}	            		
	            	});
	            	
	            	String shareName = userService.getShareName(sharetype);
		            // Bound rows read "cancel binding" and "follow"; unbound rows read "bind" and
		            // "register a user".
		            if (userService.isHasThisShare(sharetype, context)) {
		            	sharename_btn.setText("取消"+shareName+"绑定");
		            	user_createfriends_button.setText("关注快手"+shareName);
		            } else {
		            	sharename_btn.setText("我要绑定"+shareName);
		            	user_createfriends_button.setText("注册"+shareName+"用户");
		            }
                }
                return v;
        }
	}
	
	
	
	
	/**
	 * Converts the saved sync setting into the checked states of the two choices and puts the
	 * checked keys into syncactionmap. A null or blank setting leaves both false and the map
	 * unchanged. Otherwise each slot is true when its digit occurs anywhere in the string, so "2,"
	 * gives {false, true} and adds key "2". Keys are only added here, never removed.
	 */
	private boolean[] getSyncAction( ) {
		UserService userService = UserService.getInstance();
		String str = userService.getSyncaction();
		boolean[] res = new boolean[2];

		if ( str == null || str.trim().length() == 0 ) {
			// 未设置同步项时全部不选
		} else {
			if ( str.indexOf("1") > -1 ) {
				syncactionmap.put("1","");
				res[0] = true;
			} else 
				res[0] = false;
			if ( str.indexOf("2") > -1 ) {
				syncactionmap.put("2","");
				res[1] = true;
			} else 
				res[1] = false;
		}
		return res;
	}
	
	/**
	 * Turns on both sync items ("1,2") for the current user after a successful bind. Any exception
	 * is printed and swallowed, so a failure here does not reach the binding callback.
	 */
	private void bindSyncShare() {
		try {
			Log.v(TAG, "bindSyncShare!!");
			UserService userService = UserService.getInstance();
            userService.syncAction(userService.getUsername(), "1,2", context); 
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.usermenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Menu unbinding reuses unbindingListener, passing null because the listener ignores
			// its view; other items go to the superclass.
			case R.id.menu_unbinding:
				unbindingListener.onClick(null);
				break;
		    default:
		    	result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	View.OnClickListener unbindingListener = new View.OnClickListener(){

		// Opens ShareUnbindActivity only when UserService reports the user as logged in; otherwise
		// a please-login toast is shown.
		public void onClick(View arg0) {
			UserService userService = UserService.getInstance();
        	if ( userService.islogin(context) ) {
        		Intent intent = new Intent();
				intent.setClass(context, ShareUnbindActivity.class);
				startActivity(intent);
        	} else {
        		Toast.makeText(context, context.getString(R.string.str_please_login), Toast.LENGTH_SHORT).show();
        	}
		}
		
	};
	
	
}
