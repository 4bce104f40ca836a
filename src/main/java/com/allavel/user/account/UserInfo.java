/*
 * Bean for a stored account: username, password and the share type as text, which
 * UserAccountImpl.getAccount fills in and defaults to "0".
 */
package com.allavel.user.account;

/**
 * 保存的用户帐号: 用户名, 密码以及登录时所用的分享类型
 */
public class UserInfo {

	private String username;
	
	private String password;
	
	private String shareType;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
