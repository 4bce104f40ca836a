/*
 * Exercises UserService's account calls against the stub server, which the JVM reaches through its
 * http.proxyPort setting. Two tests repoint that setting at a port with no listener or at a local
 * HttpServer that answers junk. setUp clears the singleton's state so every test starts logged
 * out. userWithShare creates a server-side user with a Sina share and then wipes client state and
 * stored preferences, so the call under test must rebuild them from the server's reply. Codes
 * follow the server: 1 success, 2 refusal or failure, 3 no such user.
 */
package com.allavel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.allavel.R;
import com.allavel.user.account.UserAccountHelper;
import com.allavel.user.account.UserAccountService;
import com.allavel.user.account.UserInfo;
import com.allavel.user.favorite.UserFavoriteService;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user accounts against the stub server: login, register, logout, sync, autobind, the account store. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

	/**
	 * A singleton, so fields set by one test carry into the next unless setUp resets them.
	 */
	UserService us = UserService.getInstance();
	Activity activity;
	String name = "u" + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		set("shareList", new ArrayList<ShareObject>());
		set("callbackActivityClassName", null);
		// Clears the username the service holds, without a server call.
		us.setUserInfo(null, null, 0);
		us.setSyncaction(null);
	}

	/**
	 * Puts isneedlogined back to true after every test so a value changed during one does not
	 * carry into the next.
	 */
	@After
	public void tearDown() throws Exception {
		set("isneedlogined", true);
	}

	/**
	 * Writes private fields through reflection; this test class uses it for fields it sets with no
	 * setter call.
	 */
	void set(String field, Object value) throws Exception {
		Field f = UserService.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(us, value);
	}

	SharedPreferences prefs(String key) {
		return activity.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	/**
	 * init runs on every access because the helper is shared and each test brings a new activity.
	 */
	UserAccountHelper accounts() {
		UserAccountHelper helper = UserAccountHelper.getInstance();
		helper.init(activity);
		return helper;
	}

	/** Idles the main looper until the activity starts another one (or 5 s pass). */
	static Intent started(Activity a) throws InterruptedException {
		// Up to 200 rounds 25 ms apart; idling the looper lets posted starts happen, and null
		// means nothing started in about 5 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(a).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(25);
		}
		return null;
	}

	/**
	 * Does not reset the toast, so a caller expecting a new one resets first, as the login-form
	 * test does.
	 */
	static String toast() throws InterruptedException {
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** A user with a Sina share bound on the server, created through autobind; the client state reset after. */
	void userWithShare() throws Exception {
		// AUTO_BIND_CREATE creates the user and binds the share in one request; setUp and the two
		// preference clears then drop everything except the server's copy.
		assertEquals(1, us.autobind(name, "pw", "sina" + name, "sp", 1, activity, UserService.AUTO_BIND_CREATE).getResultcode());
		setUp();
		prefs(UserService.PROKEY).edit().clear().commit();
		prefs(UserService.PROKEY_SHARE).edit().clear().commit();
	}

	@Test
	public void registerStoresNewUserAndRefusesTakenName() {
		UserResult ur = us.register(name, "pw", 0, activity);
		assertEquals(1, ur.getResultcode());
		assertEquals(name, prefs(UserService.PROKEY).getString("username", null));
		assertEquals(name, accounts().getAccount(activity).getUsername());

		// The same name again is refused with 2 and the server's message, whatever the password.
		ur = us.register(name, "other", 0, activity);
		assertEquals(2, ur.getResultcode());
		assertEquals("用户名已存在", ur.getMessage());
	}

	@Test
	public void verificationStoresUserSyncActionSharesAndAccount() throws Exception {
		userWithShare();
		us.setUserInfo(name, "pw", 0);
		// The user is marked logged in just above; the sync action "1,2," is stored on the server,
		// and setUp then forgets it locally.
		assertEquals(1, us.syncAction(name, "1,2,", activity).getResultcode());
		setUp();

		assertEquals(1, us.verification(name, "pw", 0, activity).getResultcode());
		SharedPreferences p = prefs(UserService.PROKEY);
		assertEquals(name, p.getString("username", null));
		assertEquals("pw", p.getString("password", null));
		assertEquals("1,2,", p.getString("syncaction", null));
		assertEquals("1,2,", us.getSyncaction());
		assertEquals(name, prefs(UserService.PROKEY_HISTORY).getString("his_username", null));
		// The history store keeps the name but not the password.
		assertFalse(prefs(UserService.PROKEY_HISTORY).contains("his_password"));
		// The share comes back from the login reply's bind list.
		assertTrue(us.isHasThisShare(1, activity));
		assertEquals("sina" + name, us.getShareObject(1).getShareusername());
		assertEquals("新浪微博", us.getShareObject(1).getSharename());
		UserInfo ui = accounts().getAccount(activity);
		assertEquals(name, ui.getUsername());
		assertEquals("pw", ui.getPassword());
	}

	@Test
	public void verificationResultCodes() throws Exception {
		us.register(name, "pw", 0, activity);
		setUp();
		prefs(UserService.PROKEY).edit().clear().commit();
		// A wrong password gets 2, and an unknown user gets 3.
		assertEquals(2, us.verification(name, "wrong", 0, activity).getResultcode());
		assertEquals(3, us.verification("nobody" + name, "pw", 0, activity).getResultcode());
		assertFalse(us.islogin(activity));
		// empty fields fail before any request
		assertEquals("登录失败,用户名密码没有填全", us.verification(name, " ", 0, activity).getMessage());
		assertEquals("注册失败,用户名密码没有填全", us.register("", "pw", 0, activity).getMessage());
		// sync needs a logged-in user
		assertEquals(2, us.syncAction(name, "1,", activity).getResultcode());
	}

	@Test
	public void serverUnreachableFails() {
		// Saved so finally can restore it for the tests that follow.
		String port = System.getProperty("http.proxyPort");
		// Nothing listens on port 1, so connections fail and the calls return 2 with the plain
		// failure message.
		System.setProperty("http.proxyPort", "1");
		try {
			UserResult ur = us.verification(name, "pw", 0, activity);
			assertEquals(2, ur.getResultcode());
			assertEquals("登录失败", ur.getMessage());
			assertEquals(2, us.register(name, "pw", 0, activity).getResultcode());
			assertFalse(us.islogin(activity));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void quotesAndBackslashesInTypedFieldsReachTheServer() {
		// Holds a quote and a backslash; success on register, login, bind and unbind shows they
		// reach the server intact, where the login compares them.
		String pw = "p\"w\\";
		assertEquals(1, us.register(name + "\"", pw, 0, activity).getResultcode());
		assertEquals(1, us.verification(name + "\"", pw, 0, activity).getResultcode());
		assertEquals(name + "\"", us.getUsername());
		assertEquals(1, us.binding(1, "新浪微博", "s\"" + name, pw, activity).getResultcode());
		assertEquals(1, us.unbinding("s\"" + name, pw, 1, activity).getResultcode());
	}

	@Test
	public void unreadableResponsesFail() throws Exception {
		// Port 0 takes any free loopback port; every path answers 200 with a body the client
		// cannot read, and each call must report 2.
		HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		garbage.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("oops".getBytes());
			ex.close();
		});
		garbage.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(garbage.getAddress().getPort()));
		try {
			// Marks the user logged in so sync passes its logged-in check and its request reaches
			// the server.
			us.setUserInfo(name, "pw", 0);
			assertEquals(2, us.binding(1, "新浪微博", "s" + name, "sp", activity).getResultcode());
			assertEquals(2, us.unbinding("s" + name, "sp", 1, activity).getResultcode());
			assertEquals(2, us.syncAction(name, "1,", activity).getResultcode());
			assertEquals(2, us.register(name, "pw", 0, activity).getResultcode());
			assertEquals(2, us.verification(name, "pw", 0, activity).getResultcode());
		} finally {
			System.setProperty("http.proxyPort", port);
			// Stopping with delay 0 closes the server at once.
			garbage.stop(0);
		}
	}

	@Test
	public void loginWithStoredAccountOpensUserActivityOrLoginForm() throws Exception {
		us.register(name, "pw", 0, activity);
		setUp();
		// The stored account verifies, so UserActivity starts and the username is set.
		us.login(activity);
		assertEquals(UserActivity.class.getName(), started(activity).getComponent().getClassName());
		assertEquals(name, us.getUsername());

		// Replacing the stored account with a wrong password makes verification fail, which opens
		// the login form and leaves no user.
		accounts().addAccount(name, "wrong", 0, activity);
		us.login(activity);
		assertEquals(UserLoginActivity.class.getName(), started(activity).getComponent().getClassName());
		assertNull(us.getUsername());

		// With no stored account, the login form opens directly.
		accounts().removeAccount(activity);
		us.login(activity);
		assertEquals(UserLoginActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void loginFormVerifiesTypedInput() throws Exception {
		us.register(name, "pw", 0, activity);
		setUp();
		UserLoginActivity form = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		EditText un = form.findViewById(R.id.username_edit_txt);
		EditText pw = form.findViewById(R.id.password_edit_txt);

		un.setText(name);
		// With the password empty, the form refuses at once, so no waiting is needed to read the
		// toast.
		form.findViewById(R.id.login_button).performClick();
		assertEquals(form.getString(R.string.str_login_failed_msg), ShadowToast.getTextOfLatestToast());

		// Reset so toast() waits for the next toast instead of seeing this one.
		ShadowToast.reset();
		pw.setText("wrong");
		form.findViewById(R.id.login_button).performClick();
		assertEquals(form.getString(R.string.str_login_failed_msg), toast());

		pw.setText("pw");
		form.findViewById(R.id.login_button).performClick();
		assertEquals(UserActivity.class.getName(), started(form).getComponent().getClassName());
		// On success the form finishes itself after starting UserActivity.
		assertTrue(form.isFinishing());
		assertEquals(name, us.getUsername());
	}

	@Test
	public void autologinLogsStoredUserInOnce() throws Exception {
		us.register(name, "pw", 0, activity);
		setUp();
		// Runs on another thread; the loop polls the username instead of idling the looper.
		UserService.autologin(activity);
		for (int i = 0; i < 200 && us.getUsername() == null; i++) {
			Thread.sleep(25);
		}
		Thread.sleep(200); // the thread's last steps after verification
		assertEquals(name, us.getUsername());
		us.setUserInfo(null, null, 0);
		// After the logout above, a second autologin leaves the user logged out.
		UserService.autologin(activity);
		Thread.sleep(200);
		assertNull(us.getUsername());
	}

	@Test
	public void logoutClearsEverythingAndGoesBack() throws Exception {
		userWithShare();
		us.verification(name, "pw", 0, activity);
		// A favorites entry, so the test can show logout also empties that store.
		prefs(UserFavoriteService.PROKEY).edit().putString("fav", "x").commit();

		us.logout(activity);
		assertFalse(us.islogin(activity));
		assertNull(us.getUsername());
		assertFalse(us.isHasThisShare(1, activity));
		assertTrue(us.getShareList().isEmpty());
		assertTrue(prefs(UserFavoriteService.PROKEY).getAll().isEmpty());
		assertNull(accounts().getAccount(activity));
		// logout finishes the activity it was given.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autocreatebindLogsInThroughShareAccount() {
		// No user owns this share account yet, so one is created under the share name and logged
		// in.
		UserResult ur = us.autocreatebind("s" + name, "sp", 1, activity);
		assertEquals(1, ur.getResultcode());
		assertEquals("s" + name, us.getUsername());
		assertTrue(us.isHasThisShare(1, activity));
		// the same share account logs the same user in again; a wrong share password does not
		assertEquals(1, us.autocreatebind("s" + name, "sp", 1, activity).getResultcode());
		// A wrong share password for an owned share account gets 2.
		assertEquals(2, us.autocreatebind("s" + name, "bad", 1, activity).getResultcode());
		// a share account bound to another user can't be bound by autobind
		us.register(name, "pw", 0, activity);
		// A share account bound to another user is refused with 2, and an unknown user gets 3.
		assertEquals(2, us.autobind(name, "pw", "s" + name, "sp", 1, activity, UserService.AUTO_BIND_EXIST).getResultcode());
		assertEquals(3, us.autobind("no" + name, "pw", "t" + name, "sp", 1, activity, UserService.AUTO_BIND_EXIST).getResultcode());
	}

	@Test
	public void accountStoreKeepsOneAccountInAccountManager() {
		UserAccountHelper helper = accounts();
		// A second addAccount replaces the first, and the share type is read back as the string
		// "0".
		assertTrue(helper.addAccount("a", "p1", 1, activity));
		assertTrue(helper.addAccount("b", "p2", 0, activity));
		UserInfo ui = helper.getAccount(activity);
		assertEquals("b", ui.getUsername());
		assertEquals("p2", ui.getPassword());
		assertEquals("0", ui.getShareType());
		// Exactly one account of the app's type stays in AccountManager.
		assertEquals(1, android.accounts.AccountManager.get(activity).getAccountsByType(activity.getString(R.string.account_type)).length);
		assertTrue(helper.removeAccount(activity));
		assertNull(helper.getAccount(activity));
		// The account service returns a binder from onBind.
		assertNotNull(Robolectric.buildService(UserAccountService.class).create().get().onBind(new Intent()));
	}
}
