/*
 * Stand-in for the Sina microblog platform and its Java client (weibo4j), which this build lacks and
 * which can't be reached from here. Not the real library: written from its one caller,
 * com.allavel.user.SinaShareService, with only the members that class calls (log in, post, repost,
 * follow, comments). It accepts any non-empty name and password and remembers in memory what each
 * account sent: statuses, comments and the accounts it follows.
 */
package weibo4j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Weibo {

	/** every status posted or reposted, oldest first */
	public static final List<Status> statuses = Collections.synchronizedList(new ArrayList<Status>());
	/** every comment sent, oldest first */
	public static final List<Comment> comments = Collections.synchronizedList(new ArrayList<Comment>());
	/** account name -> the screen names it follows */
	public static final Map<String, List<String>> friends = Collections.synchronizedMap(new HashMap<String, List<String>>());

	/**
	 * Ids come from this local counter, so the first is 1001; on the real platform the service
	 * assigns them.
	 */
	private static final AtomicLong ids = new AtomicLong(1000);

	private final String username;
	private final String password;

	public Weibo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/** @return the account's screen name (its login name here) */
	public String verifyCredentials() throws WeiboException {
		// This only checks that name and password are non-empty and asks no server, unlike the
		// real client, which has the platform verify them.
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			throw new WeiboException("40302: auth failed");
		}
		return username;
	}

	public Status updateStatus(String text) throws WeiboException {
		verifyCredentials();
		Status status = new Status(nextId(), username, text, null);
		statuses.add(status);
		return status;
	}

	/** @param isComment more than 0: the text is also left as a comment on the original */
	public Status repost(String id, String text, int isComment) throws WeiboException {
		verifyCredentials();
		Status original = find(id);
		Status status = new Status(nextId(), username, text, original);
		statuses.add(status);
		if (isComment > 0) {
			comments.add(new Comment(nextId(), username, text, id, null));
		}
		return status;
	}

	/** @return the screen name now followed */
	public String createFriendship(String screenName) throws WeiboException {
		verifyCredentials();
		synchronized (friends) {
			List<String> list = friends.get(username);
			if (list == null) {
				list = new ArrayList<String>();
				friends.put(username, list);
			}
			if (!list.contains(screenName)) {
				list.add(screenName);
			}
		}
		return screenName;
	}

	/** @param replyTo the comment answered, null for none */
	public Comment updateComment(String text, String id, String replyTo) throws WeiboException {
		verifyCredentials();
		find(id);
		Comment comment = new Comment(nextId(), username, text, id, replyTo);
		comments.add(comment);
		return comment;
	}

	/** @return the comments left on this account's statuses */
	public List<Comment> getCommentsToMe() throws WeiboException {
		verifyCredentials();
		List<Comment> result = new ArrayList<Comment>();
		for (Comment comment : new ArrayList<Comment>(comments)) {
			if (username.equals(find(comment.statusId).getUser())) {
				result.add(comment);
			}
		}
		return result;
	}

	/** @return this account's reposts */
	public List<Status> getRepostByMe() throws WeiboException {
		verifyCredentials();
		List<Status> result = new ArrayList<Status>();
		for (Status status : new ArrayList<Status>(statuses)) {
			if (username.equals(status.getUser()) && status.retweeted != null) {
				result.add(status);
			}
		}
		return result;
	}

	private static Status find(String id) throws WeiboException {
		for (Status status : new ArrayList<Status>(statuses)) {
			if (status.getId().equals(id)) {
				return status;
			}
		}
		throw new WeiboException("20101: no such status " + id);
	}

	private static String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}
}
