/*
 * Stand-in for weibo4j.WeiboException (a refused call) of the Sina platform stand-in: see Weibo.java.
 */
package weibo4j;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
