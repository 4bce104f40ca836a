/*
 * Result code and message of a user server call, both fixed at construction; callers treat code 1
 * as success.
 */
package com.allavel.user;

/**
 * 用户服务器调用的结果: 结果码 (1 成功, 2 失败, 3 用户不存在, 4 分享帐号已被其他用户绑定) 及其消息
 */
public class UserResult {

	private int resultcode;
	
	private String message;
	
	public UserResult(int resultcode, String message) {
		this.resultcode = resultcode;
		this.message = message;
	}

	public int getResultcode() {
		return resultcode;
	}

	public String getMessage() {
		return message;
	}
}
