/*
 * Singleton that maps a share type to a ShareService. Type 1 gets a new SinaShareService on every
 * call; every other type, SMS type 0 included, gets null, so callers must check.
 */
package com.allavel.user;

/**
 * 按分享渠道给出分享服务: 1 新浪微博; 短信 (0) 没有分享服务, 返回 null
 */
public class ShareFactory {

	private static ShareFactory ourInstance = new ShareFactory();

	public static ShareFactory getInstance() {
		return ourInstance;
	}

	private ShareFactory() {
	}

	public ShareService getShareService(ShareObject so) {
		return getShareService(so.getSharetype());
	}

	public ShareService getShareService(int sharetype) {
		if (sharetype == 1) {
			return new SinaShareService();
		}
		return null;
	}
}
