/*
 * Keeps one process-wide account session: the signed-in user name and password, the list of bound
 * share channels and the auto-share setting. Login, registration, binding and the auto-bind calls
 * each build a JSON body, encrypt it with UserInfoCrypto, post it to one servlet with a method
 * query parameter, decrypt the reply and read its resultCode. On success they update the in-memory
 * fields and mirror them into three SharedPreferences files: credentials, per-channel bindings and
 * the last user name. login and autologin read a stored account through UserAccountHelper and then
 * call verification, from an Asynchronous task or a plain thread. binding, unbinding and
 * syncAction only proceed once the in-memory user name and password are set, which check tests.
 */
package com.allavel.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.allavel.R;
import com.allavel.common.Log;
import com.allavel.common.PreferenceSetting;
import com.allavel.common.StringUtil;
import com.allavel.common.asynchronous.AsyncCallback;
import com.allavel.common.asynchronous.AsyncExceptionHandle;
import com.allavel.common.asynchronous.AsyncProcess;
import com.allavel.common.asynchronous.Asynchronous;
import com.allavel.user.account.UserAccountHelper;
import com.allavel.user.account.UserInfo;
import com.allavel.user.favorite.UserFavoriteService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose instance fields are read and written from UI code and from the thread that
 * autologin starts, so every caller of getInstance sees the same session.
 */
public class UserService {

	
	/**
	 * Log tag for most messages here; the login callbacks and autologin log under the literal
	 * "UserService" instead.
	 */
	private String TAG = "UserService";
	
	/**
	 * Auto-share action string from the last successful server reply. It is static, so the setter,
	 * verification, autobind, autocreatebind and syncAction all overwrite the same value, and it
	 * is also persisted under the "syncaction" key of PROKEY.
	 */
	private static String syncaction;
	
	/**
	 * Created when the class loads; the private constructor leaves this as the only instance.
	 */
	private static UserService ourInstance = new UserService();

	public static UserService getInstance() {
		return ourInstance;
	}

	/**
	 * Preferences file holding "username", "password", "usersharetype" and "syncaction"; islogin
	 * decides login state from this file alone.
	 */
	public static final String PROKEY = "KuaiShouUserService";
	
	/**
	 * Preferences file with one entry per bound channel, keyed "share_" plus the type number and
	 * holding the ShareObject serialized as JSON.
	 */
	public static final String PROKEY_SHARE = "KuaiShouUserService_share";
	
	/**
	 * History file; only "his_username" is kept, and "his_password" is removed on every write.
	 */
	public static final String PROKEY_HISTORY = "KuaiShouUserServiceHistory";
	
	private UserService() {
	}
	
	/**
	 * Sets the in-memory session only; nothing is persisted.
	 */
	public void setUserInfo(String username, String password, int usersharetype) {
		this.username = username;
		this.password = password;
		this.usersharetype = usersharetype;
	}
	
	/**
	 * Channel type the session logged in with; 0 by default and after a failed login.
	 */
	private int usersharetype;
	
	public String getSyncaction() {
		return syncaction;
	}
	public void setSyncaction(String syncaction) {
		UserService.syncaction = syncaction;
	}

	public int getUsersharetype() {
		return usersharetype;
	}

	public void setUsersharetype(int usersharetype) {
		this.usersharetype = usersharetype;
	}

	/**
	 * check() treats a non-blank user name plus password as logged in. After verification this
	 * holds the server's "login_name", which login and autologin then overwrite with the locally
	 * stored name.
	 */
	private String username;
	
	
	public String getUsername() {
		return username;
	}
	
	/**
	 * Searches the static allshares list, not the user's bound list, for the type one above the
	 * argument. With allshares holding only type 1, passing 0 returns that entry, while passing 1
	 * looks for type 2 and returns null.
	 */
	public ShareObject getNextShareObject(int sharetype) {
		sharetype = sharetype + 1;
		for(ShareObject so : allshares) {
			if(so.getSharetype() == sharetype) {
				return so;
			}
		}
		return null;
	}

	private String password;
	
	public String getPassword() {
		return password;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	/**
	 * Bound channels for this session, at most one per type because addShareObject skips known
	 * types. removeShareType and logout replace the list rather than clearing it, so a list
	 * fetched earlier from getShareList keeps its old contents.
	 */
	private ArrayList<ShareObject> shareList = new ArrayList<ShareObject>();
	
	
	
	
	/**
	 * Returns the field itself, so changes a caller makes to it change the service's state.
	 */
	public ArrayList<ShareObject> getShareList() {
		return shareList;
	}

	/**
	 * Ignores a null object or a type that is already bound; in the duplicate case the first entry
	 * and its stored JSON stay as they were. Otherwise it appends the object and writes its JSON
	 * under "share_<type>".
	 */
	private void addShareObject(ShareObject so,Context context) {
		if(so != null && shareList != null) {
			boolean isfind = false;
			if(isHasThisShare(so.getSharetype())) {
				isfind = true;
			}
			
			if(!isfind) {
				shareList.add(so);
				SharedPreferences settings = context.getSharedPreferences(PROKEY_SHARE,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("share_" + so.getSharetype(), so.serializationJSON());
				editor.commit();
			}
		}
	}
	
	/**
	 * Rebuilds the list without entries of the given type and deletes the stored key for each
	 * match. When the list is empty nothing is done, so a stored key for that type is left in
	 * place.
	 */
	private void removeShareType(int sharetype,Context context) {
		ArrayList<ShareObject> newList = new ArrayList<ShareObject>();
		if(shareList != null && shareList.size() != 0) {
			for(ShareObject so : shareList) {
				if(so.getSharetype() == sharetype) {
	                SharedPreferences settings = context.getSharedPreferences(PROKEY_SHARE,Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = settings.edit();
	        		editor.remove("share_" + so.getSharetype());
	        		editor.commit();
				} else {
					newList.add(so);
				}
			}
			
			shareList = newList;
		} 
	}
	
	/**
	 * Checks only the in-memory list; an empty list gives false.
	 */
	public boolean isHasThisShare(int sharetype) {
		boolean isfind = false;
		if(shareList != null && shareList.size() != 0) {
			for(ShareObject so : shareList) {
				if(so.getSharetype() == sharetype) {
					isfind = true;
					break;
				}
			}
		} 
		return isfind;
	}
	
	/**
	 * Checks only the persisted preferences, true when the stored JSON for the type is non-blank.
	 * It can differ from the one-argument overload because nothing in this class loads shareList
	 * back from PROKEY_SHARE.
	 */
	public boolean isHasThisShare(int sharetype,Context context) {
		boolean isfind = false;
		SharedPreferences settings = context.getSharedPreferences(PROKEY_SHARE, Context.MODE_PRIVATE);
		String json = settings.getString("share_" + sharetype, "");
		
		if(json != null && json.trim().length() != 0) {
			isfind = true;
		}
		return isfind;
	}
	
	/**
	 * First bound entry of the type, or null when none is bound.
	 */
	public ShareObject getShareObject(int sharetype) {
		if(shareList != null && shareList.size() != 0) {
			for(ShareObject so : shareList) {
				if(so.getSharetype() == sharetype) {
					return so;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Display name from the static catalogue shareListAll, so it works whether or not the type is
	 * bound; only types 0 and 1 give a non-null name.
	 */
	public String getShareName(int sharetype) {
		if(shareListAll != null && shareListAll.size() != 0) {
			for(ShareObject so : shareListAll) {
				if(so.getSharetype() == sharetype) {
					return so.getSharename();
				}
			}
		} 
		return null;
	}
	
	/**
	 * Catalogue of offered channels, types 0 and 1. allshares below holds only type 1 and is used
	 * by getNextShareObject; both lists are public, static and mutable.
	 */
	public static ArrayList<ShareObject> shareListAll = new ArrayList<ShareObject>();
	public static ArrayList<ShareObject> allshares = new ArrayList<ShareObject>();
	static {
		shareListAll.add(new ShareObject("短消息发送分享", 0));	// 分享渠道(0，短信，1，新浪)
		shareListAll.add(new ShareObject("新浪微博", 1)); // 分享渠道(0，短信，1，新浪)
		allshares.add(new ShareObject("新浪微博", 1)); // 分享渠道(0，短信，1，新浪)
	}
	
	/**
	 * Values sent in the "action" field of the bind request; binding and unbinding both post to
	 * method=bind and differ only by this value.
	 */
	public static final int ACTION_BINDING = 1;
	public static final int ACTION_UNBINDING = 2;
	
	/**
	 * The context must be an Activity because it is cast for UserAccountHelper. With non-blank
	 * stored credentials and a non-empty channel list it opens UserActivity without a network
	 * call. With credentials but no channels it verifies asynchronously first. Without credentials
	 * it opens UserLoginActivity.
	 */
	public void login(Context context) {
		UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
		userAccountHelper.init(context);
		UserInfo userInfo = userAccountHelper.getAccount((Activity)context);
		
		String username = null;
		String password = null;
		int usersharetype = 0;
		if(userInfo != null) {
			username = userInfo.getUsername();
			password = userInfo.getPassword();
			// A share type that is not numeric throws NumberFormatException, which is not caught
			// here.
			usersharetype = Integer.parseInt(userInfo.getShareType());
		}
		
		Log.v(">>>>>>login", "username:[" + username + "]");
		Log.v(">>>>>>login", "password:[" + (password == null ? null : "******") + "]");
		Log.v(">>>>>>login", "usersharetype:[" + usersharetype + "]");
		
		if(username != null && username.trim().length() > 0 && password != null && password.trim().length() > 0) {
			this.username = username;
			this.password = password;
			// A non-empty channel list only gets filled by an earlier successful server call in
			// this process, so the round trip is skipped.
			if(shareList != null && shareList.size() != 0) {
				Intent intent = new Intent();
				intent.setClass(context, UserActivity.class);
				context.startActivity(intent);
			} else {
				Asynchronous asynchronous = new Asynchronous(context);
				asynchronous.setLoadingMsg("跳转中,请稍等...");

				asynchronous.setInputParameter("username", username);
				asynchronous.setInputParameter("password", password);
				asynchronous.setInputParameter("usersharetype", usersharetype + "");
				
				// Runs verification in the Asynchronous task and hands its result plus the inputs
				// on to the callback through callback parameters, since the callback gets no other
				// access to them.
				asynchronous.asyncProcess(new AsyncProcess() {

					public int process(Context context,
							Map<String, Object> inputparameter) {
						String username = (String)inputparameter.get("username");
						String password = (String)inputparameter.get("password");
						String usersharetype = (String)inputparameter.get("usersharetype");
						
						UserService userService = getInstance();
						// verification also sets the session fields, the channel list and the
						// static syncaction as side effects.
						UserResult userResult = userService.verification(username,password,Integer.parseInt(usersharetype), context);
						
						setCallbackParameter("UserResult", userResult);
						setCallbackParameter("username", username);
						setCallbackParameter("password", password);
						setCallbackParameter("usersharetype", usersharetype);
						
						return 0;
					}

				});
				asynchronous.asyncCallback(new AsyncCallback() {
					public void callback(Context context,
							Map<String, Object> outputparameter, Message msg) {
						
						UserResult userResult = (UserResult)outputparameter.get("UserResult");
						String username = (String)outputparameter.get("username");
						String password = (String)outputparameter.get("password");
						String usersharetype = (String)outputparameter.get("usersharetype");
						
						UserService userService = getInstance();
						// verification returns a non-null result on every path, so this
						// dereference cannot meet null.
						if(userResult.getResultcode() == 1) {
							// Replaces the server-returned name and password that verification
							// stored with the locally stored credentials.
							userService.setUsername(username);
							userService.setPassword(password);
							userService.setUsersharetype(Integer.parseInt(usersharetype));
							userService.setSyncaction(syncaction);
							Log.v("UserService", "login success " + userResult.getResultcode());
							
							// Records the user name for the login screen and drops any stored
							// history password.
							SharedPreferences his_settings = context.getSharedPreferences(PROKEY_HISTORY,Context.MODE_PRIVATE);
							SharedPreferences.Editor his_editor = his_settings.edit();
							his_editor.putString("his_username", username);
							his_editor.remove("his_password");
							his_editor.commit();
							Intent intent = new Intent();
							intent.setClass(context, UserActivity.class);
							context.startActivity(intent);
						} else {
							// Clears the session so check() fails and the next login starts over.
							userService.setUsername(null);
							userService.setPassword(null);
							userService.setUsersharetype(0);
							userService.setSyncaction(null);
							Log.v("UserService", "login failed " + userResult.getResultcode());
							Intent intent = new Intent();
							intent.setClass(context, UserLoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				
				// Any exception from the task sends the user to the login screen instead of
				// leaving the loading state.
				asynchronous.asyncExceptionHandle(new AsyncExceptionHandle(){

					@Override
					public void handle(Context context, Exception ex,
							Message msg) {
						Intent intent = new Intent();
						intent.setClass(context, UserLoginActivity.class);
						context.startActivity(intent);
					}});
				
	            asynchronous.start();
			}
			
		} else {
			Intent intent = new Intent();
			intent.setClass(context, UserLoginActivity.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Activity class to open from back(); once set it stays set for later calls, including the
	 * back() at the end of logout.
	 */
	private String callbackActivityClassName;
	public void login(Context context,String callbackActivityClassName) {
		this.callbackActivityClassName = callbackActivityClassName;
		login(context);
	}
	
	
	/**
	 * Clears persisted credentials, the channel list, stored channel entries, in-memory
	 * credentials, local favorites and the system account, then calls back(). The context must be
	 * an Activity because of the cast for removeAccount.
	 */
	public void logout(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("username");
		editor.remove("password");
		editor.remove("usersharetype");
		editor.remove("syncaction");
		editor.commit();
		
		shareList = new ArrayList<ShareObject>();
		settings = null;
		editor = null;
		
        settings = context.getSharedPreferences(PROKEY_SHARE,Context.MODE_PRIVATE);
		editor = settings.edit();
		// Only the keys for types 0 and 1, the two types in shareListAll, are removed.
		editor.remove("share_" + 0);
		editor.remove("share_" + 1);
		editor.commit();

		username = null;
		password = null;
		
		// 清空本地的收藏
		UserFavoriteService userFavoriteService = UserFavoriteService
				.getInstance();
		userFavoriteService.clearLocal(context);
		
		UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
		userAccountHelper.init(context);
		userAccountHelper.removeAccount((Activity)context);
		
		Log.v(">>>>>>logout", "logout!");		
		back(context);
	}
	
	
	/**
	 * Reads the persisted credentials, not the in-memory fields, so it can be true while check()
	 * is false, for example before autologin has finished.
	 */
	public boolean islogin(Context context) {
		boolean islogin = false;
		SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
		String username = settings.getString("username", "");
		String password = settings.getString("password", "");

		if(username != null && username.trim().length() > 0 && password != null && password.trim().length() > 0) {
			islogin = true;
		}
		return islogin;
	}
	
	/**
	 * Each request appends "?method=" plus an operation name to this address.
	 */
	private String baseurl = "http://w.videoapp.example/ksAppServlet";
	
	/**
	 * Blank user name or password gives code 2 without a request. Otherwise the reply's resultCode
	 * "1" gives code 1 and stores the session, "3" gives code 3, and anything else, a missing code
	 * or a parsing error gives code 2. For example a reply with resultCode "1" but no
	 * "loginBindList" throws inside the try block, so the result is 2 even though addAccount had
	 * already run.
	 */
	public UserResult verification(String username,String password, int sharetypeInt, Context context) {
		UserResult userResult = null;
		
		if(username == null || username.trim().length() == 0 
				|| password == null || password.trim().length() == 0) {
			userResult = new UserResult(2, "登录失败,用户名密码没有填全");
			return userResult;
		}
		
		String manufacturer = Build.MANUFACTURER;
		if(manufacturer == null) {
			manufacturer = "";
		}
		
		// getdeviceid never returns null, so this check and the ones for manufacturer and model
		// only make sure no "null" text ends up in the body.
		String deviceid = getdeviceid(context);
		if(deviceid == null) {
			deviceid = "";
		}
		
		String model = Build.MODEL;
		if(model == null) {
			model = "";
		}
		
		// getUUID always yields a value, generating and saving one when none is stored.
		String uuid = getUUID(context);
		
		String mac = getmac(context);
		
		// Only user name and password go through JSONObject.quote; the device fields and uuid are
		// inserted as they are.
		String json = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(password) + ",\"sharetype\":\"" + sharetypeInt + "\",\"manufacturer\":\"" + manufacturer
				+ "\",\"deviceid\":\"" + deviceid+ "\",\"model\":\"" + model+ "\",\"mac\":\"" + mac+ "\",\"uuid\":\"" + uuid + "\"}";
		// A null from encrypt means nothing is sent and code 2 is returned.
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "登录失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=login";
			
			long start = System.currentTimeMillis();
			
			// A blocking request; the callers shown run it inside the Asynchronous task or the
			// autologin thread.
			String res = StringUtil.requestInvoker(url,json);
			
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "res:" + res);
				res = UserInfoCrypto.decrypt(res);
				// getJSONObject never returns null, so a bad reply makes the getString below throw
				// into the catch instead of failing with a NullPointerException.
				JSONObject jo = getJSONObject(res);
				String resultcode = null;
				String tmpusername = null;
				String tmppassword = null;
				boolean succuss = false;
				try {
					// org.json's getString also turns a numeric code into text, so resultCode 1
					// and "1" both match.
					resultcode = jo.getString("resultCode");

					if(resultcode != null && resultcode.trim().length() > 0) {
						if(resultcode.trim().equals("1")) {
							succuss = true;
							UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
							userAccountHelper.init(context);
							// Both calls cast the context, so verification needs an Activity
							// whenever the server reports success.
							userAccountHelper.getAccount((Activity)context);
							Log.v(TAG, "addAccount");
							userAccountHelper.addAccount(username, password, sharetypeInt, (Activity)context);
							
							// The static value is updated at once, even if reading later fields
							// fails and the result becomes code 2.
							syncaction = jo.getString("autoShareAction");
							tmpusername = jo.getString("login_name");
							tmppassword = jo.getString("password");
							
							Log.v(TAG, "get syncaction:" + syncaction);
							String loginBindList = jo.getString("loginBindList");
							
							// Skips parsing for an empty array written exactly as "[]"; other
							// empty forms are parsed and the length check skips them.
							if(loginBindList != null && !loginBindList.trim().equals("[]")) {
								JSONArray array = new JSONArray(loginBindList);
								
								if(array != null && array.length() > 0) {
									for(int i = 0; i < array.length(); i++) {
										JSONObject arrayobj = array.getJSONObject(i);
										String shareusername = arrayobj.getString("shareName");
										String sharepassword = arrayobj.getString("sharePassword");
										String sharetype = arrayobj.getString("shareType");
										ShareObject so = new ShareObject();
										so.setSharepassword(sharepassword);
										so.setShareusername(shareusername);
										so.setSharetype(Integer.parseInt(sharetype));
										// Name comes from the catalogue, so it is null for types
										// other than 0 and 1.
										so.setSharename(getShareName(Integer.parseInt(sharetype)));
										// Types already bound are ignored, so repeated logins do
										// not duplicate entries.
										addShareObject(so,context);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					succuss = false;
					e.printStackTrace();
				}
				// Normalises a missing code to "0" so the comparison below cannot hit null; "0"
				// falls through to the failure branch.
				if(resultcode == null || resultcode.trim().length() == 0) {
					resultcode = "0";
				}
				if(resultcode.trim().equals("3")) {
					userResult = new UserResult(3, "用户不存在");
				} else {
					if(succuss) {
						// The session takes the server's login_name and password rather than the
						// values that were typed.
						this.username = tmpusername;
						this.password = tmppassword;
						
						if(context != null) {
							SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// The editor removes and commits the old keys, then puts and commits
							// the new ones, so the second commit leaves only the fresh values.
							editor.remove("username");
							editor.remove("password");
							editor.remove("syncaction");
							editor.remove("usersharetype");
							editor.commit();
							editor.putString("username", tmpusername);
							editor.putString("password", tmppassword);
							editor.putString("syncaction", syncaction);
							editor.putString("usersharetype", sharetypeInt + "");
							editor.commit();
							
							saveHistoryUserInfo(context,tmpusername,tmppassword);
						}
						userResult = new UserResult(1, "登录成功");
					} else {
						userResult = new UserResult(2, "登录失败,请检查用户名密码是否填写正确!");
					}
				}
			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				userResult = new UserResult(2, "登录失败");
			}
		}
	    
		return userResult;
	}
	
	private static String ACTIVEINFO_KEY = "ACTIVEINFO";
	/**
	 * Looks up the uuid in the active-info preferences first, then in the Runtime.dat file, and
	 * finally generates a random UUID and writes it to that file. Every path ends with a non-blank
	 * value.
	 */
	private String getUUID(Context context) {
		JSONObject jsonObject = getActiveInfo(context);
		String uuid = null;
		
		if(jsonObject != null) {
			try {
				Log.v(TAG, "local jsonObject = " + jsonObject.toString(4));
				uuid = jsonObject.getString("uuid");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		if(uuid == null || uuid.trim().length() == 0) {
			uuid = readUUID(context);
			if(uuid == null || uuid.trim().length() == 0) {
				uuid = UUID.randomUUID().toString();
				saveUUID(uuid);
			}
		}
		
		return uuid;
	}
	
	/**
	 * The file sits in a ".system" folder beside the download directory, that is in the download
	 * directory's parent. The download directory is set up first when unset. Returns null when the
	 * file is missing, unreadable or lacks the key.
	 */
	private String readUUID(Context context) {
		Log.v(TAG, "PreferenceSetting.getDownloadDir() = " + PreferenceSetting.getDownloadDir());
		
		if(PreferenceSetting.getDownloadDir() == null) {
			PreferenceSetting.setDownloadDir(context);
		}
		
		String uuidPath = new File(PreferenceSetting.getDownloadDir()).getParent();
		uuidPath += "/.system";
		String appActiveInfoFilePath = uuidPath + "/Runtime.dat";
		
		File file = new File(appActiveInfoFilePath);
		String uuid = null;
        if(file.exists()) {
            Properties pro = new Properties();
            try {
				FileInputStream in = new FileInputStream(file);
				pro.load(in);
				in.close();
				uuid = (String)pro.get("uuid");
            } catch (IOException e) {
				e.printStackTrace();
			}
        } 
		return uuid;
	}
	
	/**
	 * Uses the download directory without setting it up; getUUID always calls readUUID first, and
	 * readUUID makes sure it is set. I/O errors are only logged, so a lost write means a new UUID
	 * next time.
	 */
	private void saveUUID(String uuid) {
		try {
			String uuidPath = new File(PreferenceSetting.getDownloadDir()).getParent();
			uuidPath += "/.system";
			File uuidF = new File(uuidPath);  
			uuidF.mkdirs();
			Log.v(TAG, "uuidPath = " + uuidF.getAbsolutePath());
			FileOutputStream out = new FileOutputStream(new File(uuidPath, "Runtime.dat"));
	        String comment = "";
	        // Properties.store writes the uuid key with the given comment line and a timestamp.
	        generateProperties(uuid).store(out, comment);
	        out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected static Properties generateProperties(String uuid) {
        Properties pro = new Properties();
        pro.setProperty("uuid", uuid);
        return pro;
	}
	
	/**
	 * Reads JSON stored under ACTIVEINFO_KEY in a preferences file named after the app's own
	 * package plus ".activeinfo". Returns null when the package lookup fails, the value is blank
	 * or it is not valid JSON.
	 */
	private JSONObject getActiveInfo(Context context) {
		JSONObject result = null;
        String PREFS_NAME;
		try {
			String packageName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
			PREFS_NAME = packageName + ".activeinfo";
		} catch (PackageManager.NameNotFoundException e1) {
			return result;
		}
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        String jsonResult = settings.getString(ACTIVEINFO_KEY,"");
        if(jsonResult != null && jsonResult.trim().length() > 0) {
			try {
				result = new JSONObject(jsonResult);
			} catch (JSONException e) {
			}
        }
        return result;
	}
	
	/**
	 * Without a callback class it finishes the context when it is an Activity; with one, it starts
	 * that class and leaves the current activity running.
	 */
	public void back(Context context) {
		if(callbackActivityClassName == null) {
			if(context instanceof Activity) {
				Activity activity = (Activity)context;
				activity.finish();
			}
		} else {
			Intent intent = new Intent();
			intent.setClassName(context, callbackActivityClassName);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Needs a logged-in session, and type 0 is refused outright. It first logs in to the share
	 * service directly, where a null reply means it could not be reached, and then registers the
	 * binding on the server. On code 1 it stores the channel and follows a target account read
	 * from a string resource.
	 */
	public UserResult binding(int shareType, String sharename,
			String shareusername, String sharepassword, Context context) {
		Log.v(TAG, "share binding shareType:" + shareType + " sharename:"
				+ sharename + " shareusername:" + shareusername
				+ " username:" + username);
		
		UserResult userResult = null;
		
		boolean islogin = check();
		
		if(!islogin) {
			userResult = new UserResult(2, "绑定失败");
			return userResult;
		}
		
		if(shareType == 0) {
			userResult = new UserResult(2, "无法绑定");
			return userResult;
		}

		ShareObject so = new ShareObject();
		so.setSharetype(shareType);
		so.setShareusername(shareusername);
		so.setSharepassword(sharepassword);
		so.setSharename(sharename);
		
		ShareFactory sf = ShareFactory.getInstance();
		// ShareFactory chooses the service implementation from the ShareObject's type.
		ShareService ss = sf.getShareService(so);
		
		
		String res = ss.login(shareusername, sharepassword);
		if(res != null) {
			Log.v(TAG, "share response:" + res);
		} else {
			userResult = new UserResult(2, "绑定失败 无法连接分享");
			return userResult;
		}
		
		String json = "{\"action\":\"" + ACTION_BINDING + "\",\"usercode\":" + JSONObject.quote(username)
				+ ",\"shareusername\":" + JSONObject.quote(shareusername)
				+ ",\"sharepassword\":" + JSONObject.quote(sharepassword)
				+ ",\"sharetype\":\"" + shareType + "\"}";
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "绑定失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=bind";
			long start = System.currentTimeMillis();
			res = StringUtil.requestInvoker(url,json);
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "response:" + res);
				res = UserInfoCrypto.decrypt(res);
				Log.v(TAG, "response decrypt:" + res);
				JSONObject jo = getJSONObject(res);
				int result = 2;
				String message = null;
				try {
					// The server's code is passed back unchanged, so callers can see codes other
					// than 1 and 2, with the server's message.
					result = jo.getInt("resultCode");
					
					if(result != 1) {
						message = jo.getString("message");
					} else {
						message = "绑定成功";
						addShareObject(so,context);
						
						// createFriendship catches every exception, so a failure there does not
						// change the bind result.
						createFriendship(context.getString(R.string.sinaWeibo), shareusername, sharepassword, shareType);
					}
					
					userResult = new UserResult(result, message);
				} catch (JSONException e) {
					e.printStackTrace();
					userResult = new UserResult(2, "绑定失败 ");
				}

			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				userResult = new UserResult(2, "绑定失败");
			}


		}
		
		return userResult;
	}

	/**
	 * Any exception from the share service is logged and dropped; nothing is returned.
	 */
	public void createFriendship(String tartgetUserId,String userId,String password, int sharetype) {
		try {
			Log.v(TAG, "response createFriendship begin! tartgetUserId:" + tartgetUserId + " userId:" + userId);

			ShareFactory sf = ShareFactory.getInstance();
			ShareService ss = sf.getShareService(sharetype);
			ss.createFriendship(userId, password, tartgetUserId);
			
			Log.v(TAG, "response createFriendship end!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blank input gives code 2 without a request. On code 1 it stores the credentials in memory
	 * and preferences, adds the system account and records history. For a non-zero share type it
	 * then binds that channel, using the same user name and password as share credentials.
	 */
	public UserResult register(String username,String password, int  shareType, Context context) {
		UserResult userResult = null;
		
		if(username == null || username.trim().length() == 0 
				|| password == null || password.trim().length() == 0) {
			userResult = new UserResult(2, "注册失败,用户名密码没有填全");
			return userResult;
		}

		// resourcecode is always "1"; partnercode comes from a string resource.
		String partner = context.getString(R.string.partner);
		String json = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(password) + ",\"resourcecode\":\"" + "1" + "\",\"partnercode\":\"" + partner + "\"}";
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "注册失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=register";
			
			long start = System.currentTimeMillis();
			
			String res = StringUtil.requestInvoker(url,json);
			
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "res:" + res);
				res = UserInfoCrypto.decrypt(res);
				Log.v(TAG, "res decrypt:" + res);
				JSONObject jo = getJSONObject(res);
				int result = 2;
				String message = null;
				try {
					result = jo.getInt("resultCode");

					if(result != 1) {
						message = jo.getString("message");
						Log.v(TAG, "register failed result=" + result);
					} else {
						Log.v(TAG, "register success result=" + result);
						message = "注册成功";
						this.username = username;
						this.password = password;
						
						SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("username", username);
						editor.putString("password", password);
						editor.putString("usersharetype", shareType + "");
						editor.commit();

						UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
						userAccountHelper.init(context);
						// The result of addAccount is only logged and does not affect the returned
						// code.
						boolean isok = userAccountHelper.addAccount(username, password, shareType, (Activity)context);
						
						if(isok) {
							Log.v(TAG, "account result=" + result);
						}
						
						saveHistoryUserInfo(context,username,password);
						
						// 注册成功 如果shareType不为0,则自动进行绑定.
						if(shareType != 0) {
							usersharetype = shareType;
							// binding passes its check() call because the in-memory credentials
							// were set just above; its own result is not returned, and the outcome
							// stays the registration code.
							UserResult userResultbind = binding(shareType, getShareName(shareType), username, password, context);
							if(userResultbind.getResultcode() == 1) {
								ShareObject so = new ShareObject();
								so.setSharetype(shareType);
								so.setShareusername(username);
								so.setSharepassword(password);
								// binding already added this type on success, so addShareObject
								// ignores this second object.
								addShareObject(so,context);
							}
						}
					}
					
					userResult = new UserResult(result, message);
				} catch (JSONException e) {
					e.printStackTrace();
					userResult = new UserResult(2, "注册失败");
				}
			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				userResult = new UserResult(2, "注册失败");
			}
		}
	    
		return userResult;
	}
	
	/**
	 * Needs a logged-in session and refuses type 0. It sends action 2 to the same bind endpoint,
	 * and on code 1 removes the type from the list and from the stored entries. Other server codes
	 * and messages are passed back unchanged.
	 */
	public UserResult unbinding(String shareusername,String sharepassword, int shareType, Context context) {
		UserResult userResult = null;
		
		boolean islogin = check();
		if(!islogin) {
			userResult = new UserResult(2, "解绑定失败");
			return userResult;
		}
		
		if(shareType == 0) {
			userResult = new UserResult(2, "解绑定失败");
			return userResult;
		}
		
		islogin = check();
		
		if(!islogin) {
			userResult = new UserResult(2, "解绑定失败");
			return userResult;
		}
		
		String json = "{\"action\":\"" + ACTION_UNBINDING + "\",\"usercode\":" + JSONObject.quote(username)
				+ ",\"shareusername\":" + JSONObject.quote(shareusername)
				+ ",\"sharepassword\":" + JSONObject.quote(sharepassword)
				+ ",\"sharetype\":\"" + shareType + "\"}";
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "解绑定失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=bind";
			long start = System.currentTimeMillis();
			String res = StringUtil.requestInvoker( url,json);
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "response:" + res);
				res = UserInfoCrypto.decrypt(res);
				Log.v(TAG, "response decrypt:" + res);
				JSONObject jo = getJSONObject(res);
				int result = 2;
				String message = null;
				try {
					result = jo.getInt("resultCode");
					if(result != 1) {
						message = jo.getString("message");
					} else {
						message = "解绑定成功";
						removeShareType(shareType,context);
					}
					
					userResult = new UserResult(result, message);
				} catch (JSONException e) {
					e.printStackTrace();
					userResult = new UserResult(2, "解绑定失败");
				}

			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				userResult = new UserResult(2, "解绑定失败");
			}
		}
		
		return userResult;
	}
	
	/**
	 * Tests only the in-memory fields, not the preferences that islogin reads.
	 */
	private boolean check() {
		boolean islogin = false;
		
		if(username != null && username.trim().length() > 0 && password != null && password.trim().length() > 0) {
			islogin = true;
		}
		
		return islogin;
	}
	
    /**
     * Opens the messaging app with the body filled in from the "sms_body" extra; the recipient is
     * left for the user.
     */
    public  void sendSMS(String content,Context context) {    
        Intent it = new Intent(Intent.ACTION_VIEW);  
        it.putExtra("sms_body", content); 
        it.setType("vnd.android-dir/mms-sms");  
        context.startActivity(it);  
    } 
    
    /**
     * Content for the share screen, set by share() and read back through getShareContent; each
     * call replaces it.
     */
    private String shareContent;
    
    public String getShareContent() {
		return shareContent;
	}

	/**
	 * Stores the content before starting ShareListActivity so that screen can read it once it
	 * opens.
	 */
	public void share(Context context, String shareContent) {
		this.shareContent = shareContent;
		
		Intent intent = new Intent();
		intent.setClass(context, ShareListActivity.class);
		context.startActivity(intent);
	}	
	
	// 响应缺失或不是 JSON 时返回空对象, 读取字段时抛出调用者处理的 JSONException
	private JSONObject getJSONObject(String res) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject = new JSONObject(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Not referenced in this class; autobind takes its action as a plain int and sends it as the
	 * "action" field.
	 */
	public static final int AUTO_BIND_CREATE = 1;
	
	public static final int AUTO_BIND_EXIST = 0;
	
	public static final int SYNC_ACTION_VOTE = 1;
	
	public static final int SYNC_ACTION_FAVORITES = 2;
	
	/**
	 * Sends both account and share credentials with no check() step. The reply is handled as in
	 * verification, but without the system account and history updates. On code 1 the session
	 * takes the server's login_name and password and the preferences are rewritten with the given
	 * share type.
	 */
	public UserResult autobind(String ksusername,String kspassword,String shareusername,String sharepassword,int sharetype,Context context,int action) {
		UserResult userResult = null;
		
		String json = "{\"usercode\":" + JSONObject.quote(ksusername)
				+ ",\"password\":" + JSONObject.quote(kspassword)
				+ ",\"shareusername\":" + JSONObject.quote(shareusername)
				+ ",\"sharepassword\":" + JSONObject.quote(sharepassword)
				+ ",\"sharetype\":\"" + sharetype
				+ "\",\"action\":\"" + action
				+ "\"}";
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "同步设置失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=autobind";
			long start = System.currentTimeMillis();
			String res = StringUtil.requestInvoker(url,json);
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "res:" + res);
				res = UserInfoCrypto.decrypt(res);
				JSONObject jo = getJSONObject(res);
				String resultcode = null;
				String tmpusername = null;
				String tmppassword = null;
				boolean succuss = false;
				try {
					resultcode = jo.getString("resultCode");

					if(resultcode != null && resultcode.trim().length() > 0) {
						if(resultcode.trim().equals("1")) {
							succuss = true;

							syncaction = jo.getString("autoShareAction");
							tmpusername = jo.getString("login_name");
							tmppassword = jo.getString("password");
							
							Log.v(TAG, "get syncaction:" + syncaction);
							String loginBindList = jo.getString("loginBindList");
							
							if(loginBindList != null && !loginBindList.trim().equals("[]")) {
								JSONArray array = new JSONArray(loginBindList);
								
								if(array != null && array.length() > 0) {
									for(int i = 0; i < array.length(); i++) {
										JSONObject arrayobj = array.getJSONObject(i);
										String myShareusername = arrayobj.getString("shareName");
										String mySharepassword = arrayobj.getString("sharePassword");
										String mySharetype = arrayobj.getString("shareType");
										ShareObject so = new ShareObject();
										so.setSharepassword(mySharepassword);
										so.setShareusername(myShareusername);
										so.setSharetype(Integer.parseInt(mySharetype));
										so.setSharename(getShareName(Integer.parseInt(mySharetype)));
										addShareObject(so,context);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					succuss = false;
					e.printStackTrace();
				}
				if(resultcode == null || resultcode.trim().length() == 0) {
					resultcode = "0";
				}
				if(resultcode.trim().equals("3")) {
					userResult = new UserResult(3, "用户不存在");
				} else {
					Log.v(TAG, "succuss:" + succuss);
					if(succuss) {
						username = tmpusername;
						password = tmppassword;
						
						this.username = username;
						this.password = password;
						
						if(context != null) {
							SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.remove("username");
							editor.remove("password");
							editor.remove("syncaction");
							editor.remove("usersharetype");
							editor.commit();
							editor.putString("username", username);
							editor.putString("password", password);
							editor.putString("syncaction", syncaction);
							editor.putString("usersharetype", sharetype + "");
							editor.commit();
						}
						userResult = new UserResult(1, "登录成功");
					} else {
						userResult = new UserResult(2, "登录失败,请检查用户名密码是否填写正确!");
					}
				}
			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				// No response or an empty one gives code 2 with an autobind-specific message.
				userResult = new UserResult(2, "autobind失败");
			}
		}
		
		return userResult;
	}
	
	/**
	 * Sends only share credentials and expects the server to return an account for them. The reply
	 * is handled as in autobind: code 3 for an unknown user, 1 with the session and preferences
	 * updated, 2 otherwise.
	 */
	public UserResult autocreatebind(String shareusername,String sharepassword,int sharetype,Context context) {
		UserResult userResult = null;
		
		String json = "{" + "\"shareusername\":" + JSONObject.quote(shareusername) + ",\"sharepassword\":" + JSONObject.quote(sharepassword)
				+ ",\"sharetype\":\"" + sharetype + "\"}";
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "autocreatebind失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=autocreatebind";
			
			long start = System.currentTimeMillis();
			
			String res = StringUtil.requestInvoker(url,json);
			
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "res:" + res);
				res = UserInfoCrypto.decrypt(res);
				JSONObject jo = getJSONObject(res);
				String resultcode = null;
				String tmpusername = null;
				String tmppassword = null;
				boolean succuss = false;
				try {
					resultcode = jo.getString("resultCode");

					if(resultcode != null && resultcode.trim().length() > 0) {
						if(resultcode.trim().equals("1")) {
							succuss = true;
							
							syncaction = jo.getString("autoShareAction");
							tmpusername = jo.getString("login_name");
							tmppassword = jo.getString("password");
							Log.v(TAG, "get syncaction:" + syncaction);
							String loginBindList = jo.getString("loginBindList");
							
							if(loginBindList != null && !loginBindList.trim().equals("[]")) {
								JSONArray array = new JSONArray(loginBindList);
								
								if(array != null && array.length() > 0) {
									for(int i = 0; i < array.length(); i++) {
										JSONObject arrayobj = array.getJSONObject(i);
										String myShareusername = arrayobj.getString("shareName");
										String mySharepassword = arrayobj.getString("sharePassword");
										String mySharetype = arrayobj.getString("shareType");
										ShareObject so = new ShareObject();
										so.setSharepassword(mySharepassword);
										so.setShareusername(myShareusername);
										so.setSharetype(Integer.parseInt(mySharetype));
										so.setSharename(getShareName(Integer.parseInt(mySharetype)));
										addShareObject(so,context);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					succuss = false;
					e.printStackTrace();
				}
				if(resultcode == null || resultcode.trim().length() == 0) {
					resultcode = "0";
				}
				if(resultcode.trim().equals("3")) {
					userResult = new UserResult(3, "用户不存在");
				} else {
					if(succuss) {
						username = tmpusername;
						password = tmppassword;
						
						if(context != null) {
							SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.remove("username");
							editor.remove("password");
							editor.remove("syncaction");
							editor.remove("usersharetype");
							editor.commit();
							editor.putString("username", username);
							editor.putString("password", password);
							editor.putString("syncaction", syncaction);
							editor.putString("usersharetype", sharetype + "");
							editor.commit();
						}
						userResult = new UserResult(1, "登录成功");
					} else {
						userResult = new UserResult(2, "登录失败,请检查用户名密码是否填写正确!");
					}
				}
			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				userResult = new UserResult(2, "autocreatebind失败");
			}
		}
		
		return userResult;
	}
	
	/**
	 * Needs a logged-in session but sends the user name argument rather than the field. On code 1
	 * it updates the static syncaction and its preference; any other server code is turned into 2,
	 * unlike binding, which passes it through.
	 */
	public UserResult syncAction(String username, String syncaction,Context context) {
		UserResult userResult = null;
		boolean islogin = check();
		if(!islogin) {
			userResult = new UserResult(2, "同步设置失败");
			return userResult;
		}

		String json = "{\"username\":" + JSONObject.quote(username) + ",\"autoshareaction\":\"" + syncaction
				+ "\"}";
		Log.v(TAG, "json:" + json);
		json = UserInfoCrypto.encrypt(json);
		
		if(json == null) {
			Log.v(TAG, "encrypt failed response is null!");
			userResult = new UserResult(2, "同步设置失败");
		} else {
			Log.v(TAG, "json encrypt:" + json);
			String url = baseurl + "?method=autoShare";
			long start = System.currentTimeMillis();
			String res = StringUtil.requestInvoker(url,json);
			long end = System.currentTimeMillis();
			
			Log.v(TAG, "request address:" + url + " used " + (end - start) + "ms");
			
			if(res != null && res.trim().length() != 0) {
				Log.v(TAG, "response:" + res);
				res = UserInfoCrypto.decrypt(res);
				Log.v(TAG, "response decrypt:" + res);
				JSONObject jo = getJSONObject(res);
				int result = 2;
				String message = null;
				try {
					result = jo.getInt("resultCode");
					
					if(result != 1) {
						message = jo.getString("message");
						
						Log.v(TAG, "syancaction failed " + result);
						userResult = new UserResult(2, "同步设置失败");
					} else {
						Log.v(TAG, "syancaction success " + result);
						message = "同步设置成功";
						UserService.syncaction = syncaction;
						userResult = new UserResult(result, message);
						SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("syncaction", syncaction);
						editor.commit();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					result = 2;
					userResult = new UserResult(2, "同步设置失败");
				}

			} else {
				Log.v(TAG, "failed response is null! res:" + res);
				userResult = new UserResult(2, "同步设置失败");
			}
		}
		
		return userResult;
	}
	
	/**
	 * Lets autologin run at most once per process. It is cleared before the Activity test, so a
	 * first call with a non-Activity context also uses it up.
	 */
	private static boolean isneedlogined = true;
	
	/**
	 * Runs on a new thread and returns at once. It takes the system account if there is one,
	 * otherwise the PROKEY preferences, where a missing share type defaults to "0". Any exception,
	 * including a share type that is not numeric, is caught and logged.
	 */
	public static void autologin(final Context context) {
		if(!isneedlogined) {
			Log.v("UserService", "islogined");
			return;
		} else {
			isneedlogined = false;
		}
		
		if(!(context instanceof Activity)) {
			return;
		}

	    Thread t = new Thread() {  
            public void run() {  
				try {
					Log.v("UserService", "begin auto login");
					UserService userService = UserService.getInstance();
					SharedPreferences settings = context.getSharedPreferences(PROKEY,Context.MODE_PRIVATE);
					
					UserAccountHelper userAccountHelper = UserAccountHelper.getInstance();
					userAccountHelper.init(context);
					UserInfo userInfo = userAccountHelper.getAccount((Activity)context);
					
					String username = null;
					String password = null;
					int usersharetype = 0;
					if(userInfo == null) {
						username = settings.getString("username", "");
						password = settings.getString("password", "");
						usersharetype = Integer.parseInt(settings.getString("usersharetype", "0"));
					} else {
						username = userInfo.getUsername();
						password = userInfo.getPassword();
						usersharetype = Integer.parseInt(userInfo.getShareType());
					}
					
					// Missing credentials end the thread quietly, leaving the session empty.
					if(username == null || username.trim().length() == 0 
							|| password == null || password.trim().length() == 0) {
						Log.v("UserService", "username and password is null");
						return;
					}
					
					// Called on this background thread, so verification's network request does not
					// block the caller.
					UserResult ur = userService.verification(username, password,usersharetype, context);
					if(ur.getResultcode() == 1) {
						// As in login's callback, the locally stored credentials replace the
						// server-returned ones.
						userService.setUsername(username);
						userService.setPassword(password);
						userService.setUsersharetype(usersharetype);
						userService.setSyncaction(syncaction);
						Log.v("UserService", "login success " + ur.getResultcode());
						
						SharedPreferences his_settings = context.getSharedPreferences(PROKEY_HISTORY,Context.MODE_PRIVATE);
						SharedPreferences.Editor his_editor = his_settings.edit();
						his_editor.putString("his_username", username);
						his_editor.remove("his_password");
						his_editor.commit();

					} else {
						userService.setUsername(null);
						userService.setPassword(null);
						userService.setUsersharetype(0);
						userService.setSyncaction(null);
						Log.v("UserService", "login failed " + ur.getResultcode());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            } 
	    };  
	    t.start();
	}
	
	/**
	 * Same history update that login and autologin do inline: store the name, drop the password.
	 */
	private void saveHistoryUserInfo(Context context, String username, String password) {
		SharedPreferences his_settings = context.getSharedPreferences(PROKEY_HISTORY,Context.MODE_PRIVATE);
		SharedPreferences.Editor his_editor = his_settings.edit();
		his_editor.putString("his_username", username);
		his_editor.remove("his_password");
		his_editor.commit();
	}	
	
	/**
	 * Any exception, such as a denied permission, is logged and gives an empty string, so callers
	 * never get null.
	 */
	public String getdeviceid(Context context) {
		String deviceid = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (deviceid == null) {
			deviceid = "";
		}
		return deviceid;
	}
	
	/**
	 * Returns an empty string only when the lookup throws; otherwise it returns whatever
	 * getMacAddress gives.
	 */
	public String getmac(Context context) {
		String str = "";
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			Log.v(TAG, "getMacAddress = " + info.getMacAddress());
			str = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
