/*
 * Plain bean for one share channel: its type, its display name, and the bound account's username
 * and password. serializationJSON writes all four into one JSON object text.
 */
package com.allavel.user;

import org.json.JSONException;
import org.json.JSONObject;

import com.allavel.common.Log;

/**
 * 分享渠道 (0 短信, 1 新浪微博) 及其绑定的分享帐号
 */
public class ShareObject {

	private int sharetype;
	
	private String sharename;
	
	private String shareusername;
	
	private String sharepassword;
	
	public ShareObject() {
	}
	
	/**
	 * The account fields stay null until set, as for an unbound channel.
	 */
	public ShareObject(String sharename, int sharetype) {
		this.sharename = sharename;
		this.sharetype = sharetype;
	}

	public int getSharetype() {
		return sharetype;
	}

	public void setSharetype(int sharetype) {
		this.sharetype = sharetype;
	}

	public String getSharename() {
		return sharename;
	}

	public void setSharename(String sharename) {
		this.sharename = sharename;
	}

	public String getShareusername() {
		return shareusername;
	}

	public void setShareusername(String shareusername) {
		this.shareusername = shareusername;
	}

	public String getSharepassword() {
		return sharepassword;
	}

	public void setSharepassword(String sharepassword) {
		this.sharepassword = sharepassword;
	}
	
	/** UserService 以 share_&lt;type&gt; 保存的 JSON 文本 */
	public String serializationJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sharetype", sharetype);
			jo.put("sharename", sharename);
			// JSONObject.put with a null value removes the key, so an unbound channel's text
			// carries no account fields.
			jo.put("shareusername", shareusername);
			jo.put("sharepassword", sharepassword);
		} catch (JSONException e) {
			// A JSONException is only logged, and whatever was already put is still returned.
			Log.v("ShareObject", "serializationJSON failed: " + e);
		}
		return jo.toString();
	}
}
