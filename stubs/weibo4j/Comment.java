/*
 * Stand-in for weibo4j.Comment (a comment on a status) of the Sina platform stand-in: see Weibo.java.
 */
package weibo4j;

public class Comment {

	final String id;
	final String user;
	final String text;
	final String statusId;
	/** the comment answered, or null */
	final String replyTo;

	Comment(String id, String user, String text, String statusId, String replyTo) {
		this.id = id;
		this.user = user;
		this.text = text;
		this.statusId = statusId;
		this.replyTo = replyTo;
	}
}
