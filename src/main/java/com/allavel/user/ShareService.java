package com.allavel.user;

import java.util.List;

import weibo4j.Comment;
import weibo4j.Status;

/**
 * 第三方分享用户服务
 */
public abstract class ShareService {
	
	/**
	 * 登录第三方分享平台
	 * @param username
	 * @param password
	 * @return
	 */
	public abstract String login(String username, String password);
	
	/**
	 * 更新分享平台用户签名
	 * @param username
	 * @param password
	 * @param sc
	 * @return
	 */
	public abstract String update(String username, String password, ShareContent sc);
	
	/**
	 * 转播消息
	 * @param username
	 * @param password
	 * @param weiboid
	 * @param content
	 * @param type
	 * @return
	 */
	public abstract int transmitBlog(String username, String password, String weiboid, String content, int type);

	/**创建好友
	 * @param username 用户名
     * @param password 密码
     * @param screen_name 好友昵称
	 * @return
	 */
	public abstract String createFriend(String username, String password, String screen_name);
	
	public abstract List<Comment> getComments(String username, String password);
	
	/**
	 * The target status is given by weiboid. The result is the library's Comment object, not a
	 * result code.
	 */
	public abstract Comment updateComment(String username, String password, String weiboid, String comment, int commentid);
	
	/**
	 * Returns the library's own Status objects for the account named by the credentials.
	 */
	public abstract List<Status> getRetweet(String username, String password);
	
	/**创建好友关系
	 * @param username 用户名
     * @param password 密码
     * @param screen_name 好友昵称
	 * @return
	 */
	public abstract String createFriendship(String username, String password, String screen_name);
	
}
