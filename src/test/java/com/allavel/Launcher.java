/*
 * Robolectric-run harness. It builds an intent from the extras property and binds every service in
 * the manifest to a real, created instance. It then sets up the activity named by the activity
 * property and runs the main looper for about two seconds so background work can finish. Finally
 * it prints the text of each visible TextView in the window's view tree, depth-first.
 */
package com.allavel;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts one activity of the manifest, not a test: mvn -q test -Dtest=Launcher
 * -Dactivity=com.allavel.user.UserActivity [-Dextras=key=value,key=value] (strings, or true/false
 * as booleans); prints the texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent();
		String extras = System.getProperty("extras", "");
		// Pairs without = are skipped, and only the first = splits, so a=b=c gives key a and value
		// b=c. An unset property yields a single empty pair, which is skipped.
		for (String pair : extras.split(",")) {
			int i = pair.indexOf('=');
			if (i < 0) {
				continue;
			}
			String key = pair.substring(0, i), value = pair.substring(i + 1);
			// Only the exact texts true and false become boolean extras; everything else, numbers
			// included, stays a string.
			if (value.equals("true") || value.equals("false")) {
				intent.putExtra(key, Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		// Reports external storage as mounted for code that checks it before use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric hands bindService a null binder unless told which service answers: bind the
		// manifest's services to real instances.
		Application app = RuntimeEnvironment.getApplication();
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services) {
			Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
			Intent bind = new Intent(app, cls);
			Service service = Robolectric.buildService(cls, bind).create().get();
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(app, cls), service.onBind(bind));
		}
		Class<? extends Activity> type = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Twenty rounds of a 100 ms looper idle plus a 100 ms sleep give worker threads, such as
		// Asynchronous's, time to post back, and then run what they posted.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		System.out.println("== " + type.getName());
		print(activity.getWindow().getDecorView());
	}

	private void print(View view) {
		// An invisible or gone view hides its whole subtree from the output.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
