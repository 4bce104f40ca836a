package com.allavel.user;

/**
 * The result of a call to the user server: the result code (1 ok, 2 failed, 3 no such user,
 * 4 share account bound to another user) and its message.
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
