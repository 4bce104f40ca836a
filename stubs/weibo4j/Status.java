/*
 * Stand-in for weibo4j.Status (a microblog post) of the Sina platform stand-in: see Weibo.java.
 */
package weibo4j;

public class Status {

	private final String id;
	private final String user;
	private final String text;
	/** the status this one reposts, or null */
	final Status retweeted;

	Status(String id, String user, String text, Status retweeted) {
		this.id = id;
		this.user = user;
		this.text = text;
		this.retweeted = retweeted;
	}

	public String getId() {
		return id;
	}

	public String getUser() {
		return user;
	}

	public String getText() {
		return text;
	}
}
