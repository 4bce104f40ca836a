/*
 * Drives the user screens under Robolectric against the stub server. Each test starts from setUp's
 * fresh user, which is registered and logged in. It then acts through UserService calls or by
 * clicking views and dialog buttons. Afterwards it checks the toast that the asynchronous callback
 * shows, the next started activity, UserService's share and sync state, and the static friends and
 * statuses of the Weibo fake. UserService is a singleton, so setUp clears its share list and sync
 * action before every test. Names carry System.nanoTime() so the server's in-memory users never
 * collide between tests.
 */
package com.allavel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allavel.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weibo4j.Status;
import weibo4j.Weibo;

/** The user home, binding, unbinding, sync settings, sharing and the Sina page, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	/**
	 * The shared singleton: whatever one test leaves in it carries into the next unless setUp
	 * resets it.
	 */
	UserService us = UserService.getInstance();
	Activity activity;
	/**
	 * Unique per test instance, so register returns 1 instead of the 2 a reused name gets; sina is
	 * derived from it once, at construction.
	 */
	String name = "u" + System.nanoTime();
	String sina = "sina" + name;

	/** A fresh client state and a new user, registered and logged in on the stub server. */
	@Before
	public void setUp() throws Exception {
		// A plain activity serves as the Context for service calls that need no screen of their
		// own.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// shareList is reached by reflection and replaced with an empty list; without this, a
		// share bound in an earlier test would make isHasThisShare true here.
		Field f = UserService.class.getDeclaredField("shareList");
		f.setAccessible(true);
		f.set(us, new ArrayList<ShareObject>());
		// Cleared so later getSyncaction checks see only what this test's actions set.
		us.setSyncaction(null);
		// Code 1 is success, and the user stays logged in, which UserActivity's greeting depends
		// on.
		assertEquals(1, us.register(name, "pw", 0, activity).getResultcode());
	}

	/** Logs the user out and registers another. */
	void otherUser() throws Exception {
		us.logout(activity);
		// Appending keeps the name unique, e.g. u123 becomes u123b; sina is not recomputed, so it
		// still names the first user's share account and a second bind of it meets the server's
		// owner check.
		name += "b";
		// setUp also clears the share list and sync action before registering the new name.
		setUp();
	}

	/** Idles the main looper until a toast shows (the Asynchronous callback ran) and returns it. */
	static String toast() throws InterruptedException {
		// Up to 200 rounds 25 ms apart, about 5 s; idling the main looper runs the posted
		// callbacks that show the toast.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		String text = ShadowToast.getTextOfLatestToast();
		// Reset so the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}

	/**
	 * Consumes the started intent, so a second call sees the following start; it throws if nothing
	 * was started.
	 */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds row 0 from the adapter; tests keep this view and read it again after clicks, since
	 * the bind and register labels change on it.
	 */
	static View row(UserActivity a) {
		ListView lv = a.getListView();
		return lv.getAdapter().getView(0, null, lv);
	}

	UserBindShareActivity bindScreen(String user, String pw, String again) {
		// sharetype "1" is the Sina share, the same type 1 that the tests pass to isHasThisShare
		// and getShareObject.
		Intent intent = new Intent().putExtra("sharetype", "1").putExtra("needonebyone", "0");
		UserBindShareActivity b = Robolectric.buildActivity(UserBindShareActivity.class, intent).setup().get();
		fill(b, user, pw, again);
		return b;
	}

	static void fill(UserBindShareActivity b, String user, String pw, String again) {
		((EditText) b.findViewById(R.id.username_edit_txt)).setText(user);
		((EditText) b.findViewById(R.id.password_edit_txt)).setText(pw);
		((EditText) b.findViewById(R.id.password_edit_again_txt)).setText(again);
		// The click checks the three fields first and sends the bind only when they pass; either
		// way the outcome arrives as a toast.
		b.findViewById(R.id.binding_button).performClick();
	}

	AlertDialog bindDialog(UserActivity a, String user, String pw) {
		row(a).findViewById(R.id.user_bind_button).performClick();
		// The dialog just opened by the bind button; the caller presses its positive button.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.share_username_edit)).setText(user);
		((EditText) d.findViewById(R.id.share_password_edit)).setText(pw);
		return d;
	}

	/**
	 * Binding from the user home's dialog flips the row's labels and follows the Sina account, and
	 * the server then refuses the same share account to a second user.
	 */
	@Test
	public void userHomeGreetsAndBindsThroughItsDialog() throws Exception {
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals("您好!" + name, text(a.getWindow().getDecorView(), R.id.usernamedesc));
		View row = row(a);
		Button bind = row.findViewById(R.id.user_bind_button);
		assertEquals("我要绑定新浪微博", bind.getText().toString());
		assertEquals("注册新浪微博用户", text(row, R.id.user_createfriends_button));

		bind.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.share_username_edit)).setText(sina);
		((EditText) d.findViewById(R.id.share_password_edit)).setText("sp");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("绑定成功!", toast());
		assertEquals("取消新浪微博绑定", bind.getText().toString());
		assertTrue(text(row, R.id.user_createfriends_button).endsWith("新浪微博"));
		assertTrue(us.isHasThisShare(1, a));
		// The Weibo fake records follows per share user; binding leaves a one-element list holding
		// the app's sinaWeibo string.
		assertEquals(Arrays.asList(a.getString(R.string.sinaWeibo)), Weibo.friends.get(sina));
		assertEquals("1,2", us.getSyncaction());

		// the server holds it: another user's dialog gets code 4
		otherUser();
		// A new UserActivity, because the old one shows the first user's state.
		a = Robolectric.buildActivity(UserActivity.class).setup().get();
		bindDialog(a, sina, "sp").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("您绑定的新浪微博用户已经被绑定过,绑定失败 !", toast());
		assertFalse(us.isHasThisShare(1, a));
	}

	@Test
	public void bindScreenBindsFollowsSyncsAndGoesOn() throws Exception {
		// All three fields agree, so the bind is sent and on success the screen moves on to
		// UserActivity.
		UserBindShareActivity b = bindScreen(sina, "sp", "sp");
		assertEquals("请输入新浪微博的帐号密码进行绑定", text(b.getWindow().getDecorView(), R.id.title_share));
		assertEquals("绑定成功!", toast());
		assertEquals(UserActivity.class.getName(), started(b));
		assertTrue(us.isHasThisShare(1, b));
		assertEquals(sina, us.getShareObject(1).getShareusername());
		assertEquals("新浪微博", us.getShareObject(1).getSharename());
		assertEquals(Arrays.asList(b.getString(R.string.sinaWeibo)), Weibo.friends.get(sina));
		assertEquals("1,2", us.getSyncaction());
	}

	@Test
	public void bindScreenShowsServerCodes2And4() throws Exception {
		// Binding type 1 directly makes the screen's attempt with another share name fail the
		// server's already-bound check (code 2); that name has no owner, so the owner check
		// passes.
		assertEquals(1, us.binding(1, "新浪微博", sina, "sp", activity).getResultcode());
		bindScreen(sina + "2", "sp", "sp");
		assertEquals("您已经绑定过该分享,绑定失败", toast());

		otherUser();
		// sina now belongs to the first user, so the server answers 4 and the screen starts
		// nothing.
		UserBindShareActivity b = bindScreen(sina, "sp", "sp");
		assertEquals("您绑定的新浪微博用户已经被绑定过,绑定失败 !", toast());
		assertNull(shadowOf(b).getNextStartedActivity());
		assertFalse(us.isHasThisShare(1, b));
	}

	@Test
	public void emptyOrMismatchedPasswordsAreRefused() throws Exception {
		// An empty confirmation is refused with str_reg_alert before any request is made.
		UserBindShareActivity b = bindScreen(sina, "sp", "");
		assertEquals(b.getString(R.string.str_reg_alert), toast());
		// Refilling the same screen with a mismatched confirmation gives str_pwd_repeat_error
		// instead.
		fill(b, sina, "sp", "other");
		assertEquals(b.getString(R.string.str_pwd_repeat_error), toast());

		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		// A blank password in the dialog counts as not filled in, so nothing is bound locally or
		// followed on Weibo.
		bindDialog(a, sina, " ").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(a.getString(R.string.str_login_failed_msg), toast());
		assertNull(us.getShareObject(1));
		assertNull(Weibo.friends.get(sina));
	}

	@Test
	public void rowFollowsAndUnbindsOnServerAndLocally() throws Exception {
		assertEquals(1, us.binding(1, "新浪微博", sina, "sp", activity).getResultcode());
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		View row = row(a);
		// Cleared so the follow click is what fills the friends list again, not the earlier bind.
		Weibo.friends.remove(sina);
		row.findViewById(R.id.user_createfriends_button).performClick();
		assertTrue(toast().endsWith("新浪微博"));
		assertEquals(Arrays.asList(a.getString(R.string.sinaWeibo)), Weibo.friends.get(sina));

		// Once bound, the same button unbinds, both on the server and in the service's list.
		row.findViewById(R.id.user_bind_button).performClick();
		assertEquals("取消绑定成功", toast());
		assertEquals("我要绑定新浪微博", text(row, R.id.user_bind_button));
		assertEquals("注册新浪微博用户", text(row, R.id.user_createfriends_button));
		assertFalse(us.isHasThisShare(1, a));
		assertNull(us.getShareObject(1));
		// the server let it go: binding it again is not "already bound"
		assertEquals(1, us.binding(1, "新浪微博", sina, "sp", a).getResultcode());
	}

	@Test
	public void menuOpensUnbindScreenWhichUnbinds() throws Exception {
		// Bound first so the unbind screen has one entry to list.
		assertEquals(1, us.binding(1, "新浪微博", sina, "sp", activity).getResultcode());
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		// RoboMenu lets the test create and select the options menu without a real window.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.findItem(R.id.menu_unbinding));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareUnbindActivity.class.getName(), next.getComponent().getClassName());

		ShareUnbindActivity u = Robolectric.buildActivity(ShareUnbindActivity.class, next).setup().get();
		assertEquals("新浪微博", u.getListAdapter().getItem(0));
		// Clicking the only entry unbinds it, and the list then empties.
		u.getListView().performItemClick(null, 0, 0);
		assertEquals(u.getString(R.string.str_unbind_succ), toast());
		assertEquals(0, u.getListAdapter().getCount());
		assertFalse(us.isHasThisShare(1, u));
		// Rebinding returns 1, which shows the server released the share as well.
		assertEquals(1, us.binding(1, "新浪微博", sina, "sp", u).getResultcode());
	}

	@Test
	public void syncDialogSendsCheckedActions() throws Exception {
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		a.findViewById(R.id.sync_button).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The sync dialog offers two checkable actions.
		assertEquals(2, d.getListView().getAdapter().getCount());
		// A new user's stored action is empty, so ticking position 1 leaves only the second
		// action, which the read-back below shows stored as "2,".
		d.getListView().performItemClick(null, 1, 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("同步设置成功", toast());
		// Saving restarts UserActivity.
		assertEquals(UserActivity.class.getName(), started(a));

		// the server keeps it: logging in again reads it back
		us.setSyncaction(null);
		// verification reloads the sync action from the server; nulling it first proves the value
		// comes from there.
		assertEquals(1, us.verification(name, "pw", 0, a).getResultcode());
		assertEquals("2,", us.getSyncaction());
	}

	@Test
	public void shareOpensChannelListAndSmsSendsText() throws Exception {
		// share opens the channel list for the given text.
		us.share(activity, "好片推荐");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareListActivity.class.getName(), next.getComponent().getClassName());
		ShareListActivity s = Robolectric.buildActivity(ShareListActivity.class, next).setup().get();
		// The SMS channel comes first and Sina second.
		assertEquals("短消息发送分享", s.getListAdapter().getItem(0));
		assertEquals("新浪微博", s.getListAdapter().getItem(1));

		// The SMS channel opens the messaging app with ACTION_VIEW, the mms-sms type, and the text
		// in sms_body.
		s.getListView().performItemClick(null, 0, 0);
		Intent sms = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("好片推荐", sms.getStringExtra("sms_body"));
	}

	@Test
	public void sinaPostsForBoundUserElseOpensBinding() throws Exception {
		us.share(activity, "好片推荐");
		ShareListActivity s = Robolectric.buildActivity(ShareListActivity.class).setup().get();
		// With no Sina share bound, choosing Sina opens the bind screen with sharetype 1 instead
		// of posting.
		s.getListView().performItemClick(null, 1, 1);
		Intent bind = shadowOf(s).getNextStartedActivity();
		assertEquals(UserBindShareActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("1", bind.getStringExtra("sharetype"));

		// Once bound, the same click posts the text.
		assertEquals(1, us.binding(1, "新浪微博", sina, "sp", s).getResultcode());
		s.getListView().performItemClick(null, 1, 1);
		assertEquals(s.getString(R.string.str_share_succ), toast());
		// The Weibo fake appends each post; the last one is this text, posted by the share
		// account.
		Status last = Weibo.statuses.get(Weibo.statuses.size() - 1);
		assertEquals(sina, last.getUser());
		assertEquals("好片推荐", last.getText());
	}

	@Test
	public void sinaRegPageLoadsAndSendsSmsLinksToTheirAddress() {
		SinaRegActivity r = Robolectric.buildActivity(SinaRegActivity.class).setup().get();
		WebView wv = r.findViewById(R.id.sinaWeibo);
		// The page loads the register address as soon as the activity is set up.
		assertEquals("https://3g.sina.com.cn/prog/wapsite/sso/register.php?wm=9270_0004", shadowOf(wv).getLastLoadedUrl());
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "sms:10690"));
		Intent sms = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms://10690", sms.getDataString());

		// the user home's register dialog: the same page, whose own links it follows
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		// On an unbound row the second button opens the register page in a dialog.
		row(a).findViewById(R.id.user_createfriends_button).performClick();
		wv = ShadowDialog.getLatestDialog().findViewById(R.id.sinaWeibo);
		assertEquals("https://3g.sina.com.cn/prog/wapsite/sso/register.php?wm=9270_0004", shadowOf(wv).getLastLoadedUrl());
		// Ordinary page links return false, so the dialog's WebView loads them itself.
		assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://3g.sina.com.cn/prog/wapsite/sso/next.php"));
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "sms:10690"));
	}
}
