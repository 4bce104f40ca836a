/*
 * Implements ShareService with the weibo4j client, building a new Weibo from the username and
 * password on every call, so no session survives between calls. Each method catches
 * WeiboException, logs it, and returns null, or 0 from transmitBlog. Other runtime exceptions are
 * not caught.
 */
package com.allavel.user;

import java.util.List;

import weibo4j.Comment;
import weibo4j.Status;
import weibo4j.Weibo;
import weibo4j.WeiboException;

import com.allavel.common.Log;

/**
 * 新浪微博分享服务 (分享渠道 1), 通过 weibo4j 访问新浪微博; 失败时返回 null (transmitBlog 返回 0)
 */
public class SinaShareService extends ShareService {
	private static String TAG = "SinaShareService";

	@Override
	public String login(String username, String password) {
		try {
			return new Weibo(username, password).verifyCredentials();
		} catch (WeiboException e) {
			Log.v(TAG, "login failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public String update(String username, String password, ShareContent sc) {
		try {
			// Returns the new status's id, so a non-null result means the post went through.
			return new Weibo(username, password).updateStatus(sc.getText()).getId();
		} catch (WeiboException e) {
			Log.v(TAG, "update failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public int transmitBlog(String username, String password, String weiboid, String content, int type) {
		try {
			new Weibo(username, password).repost(weiboid, content, type);
			// 1 means repost returned without a WeiboException.
			return 1;
		} catch (WeiboException e) {
			Log.v(TAG, "transmitBlog failed: " + e.getMessage());
			return 0;
		}
	}

	@Override
	public String createFriend(String username, String password, String screen_name) {
		// Delegates to createFriendship, so both names behave identically.
		return createFriendship(username, password, screen_name);
	}

	@Override
	public List<Comment> getComments(String username, String password) {
		try {
			return new Weibo(username, password).getCommentsToMe();
		} catch (WeiboException e) {
			Log.v(TAG, "getComments failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public Comment updateComment(String username, String password, String weiboid, String comment, int commentid) {
		try {
			// A commentid of 0 is sent as null; any other id is sent as its decimal text, so 42
			// becomes "42".
			return new Weibo(username, password).updateComment(comment, weiboid, commentid == 0 ? null : String.valueOf(commentid));
		} catch (WeiboException e) {
			Log.v(TAG, "updateComment failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public List<Status> getRetweet(String username, String password) {
		try {
			// The statuses getRepostByMe lists for this account, or null after a WeiboException.
			return new Weibo(username, password).getRepostByMe();
		} catch (WeiboException e) {
			Log.v(TAG, "getRetweet failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public String createFriendship(String username, String password, String screen_name) {
		try {
			return new Weibo(username, password).createFriendship(screen_name);
		} catch (WeiboException e) {
			Log.v(TAG, "createFriendship failed: " + e.getMessage());
			return null;
		}
	}
}
