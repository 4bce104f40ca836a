package com.allavel.user;

import org.json.JSONException;
import org.json.JSONObject;

import com.allavel.common.Log;

/**
 * A share channel (0 SMS, 1 Sina) and the share account bound to it.
 */
public class ShareObject {

	private int sharetype;
	
	private String sharename;
	
	private String shareusername;
	
	private String sharepassword;
	
	public ShareObject() {
	}
	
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
	
	/** The JSON text that UserService stores under share_&lt;type&gt;. */
	public String serializationJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sharetype", sharetype);
			jo.put("sharename", sharename);
			jo.put("shareusername", shareusername);
			jo.put("sharepassword", sharepassword);
		} catch (JSONException e) {
			Log.v("ShareObject", "serializationJSON failed: " + e);
		}
		return jo.toString();
	}
}
