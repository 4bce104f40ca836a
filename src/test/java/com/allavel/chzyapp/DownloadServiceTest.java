/*
 * Drives DownloadService directly against the stub server: queueing, saving and restoring tasks,
 * resuming with and without Range, failures, and the list screen's buttons. Each test binds a
 * fresh service through bind(), which also loads the tasks saved by earlier services. State is
 * shared through the media dir, the download dir's task files, the default preferences and the
 * notification manager. Work runs on loader threads and on main-looper messages, so waitFor polls
 * a condition while draining the main looper. The media files are checked byte by byte against the
 * server's i % 251 pattern, and each task is found by its id prefix.
 */
package com.allavel.chzyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.allavel.common.AsyncVideoLoader;
import com.allavel.common.DownloadTask;
import com.allavel.common.PreferenceSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * DownloadService bound as DownloadServiceActivity binds it, downloading from the stub server's
 * "pages" (chapter byte i is i % 251).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	static final String FILM = "http://v.ku6.com/show/film1.html"; // chapters of 30000 and 20000 bytes
	static final String CLIP1 = "http://v.site.example/show/clip1.html"; // 8000 bytes
	static final String CLIP2 = "http://v.site.example/show/clip2.html";
	static final String CLIP3 = "http://v.site.example/show/clip3.html";
	static final String LONG = "http://v.site.example/show/long.html"; // 600000 bytes
	static final String WHOLE = "http://v.site.example/show/whole.html"; // 600000 bytes, Range ignored

	/**
	 * Robolectric's application, used for preferences, strings, toasts and system services.
	 */
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		setPref(R.string.setting_download_wifi_key, false);
		setPref(R.string.setting_download_autoResume_key, false);
	}

	@Test
	public void downloadsAPageIntoTheMediaDirAndDeletesIt() throws Exception {
		DownloadService service = bind();
		service.startDownload("Film", 1, FILM);
		DownloadTask task = service.getAllDownloadTasks().get(0);
		waitFor(task::isFinished);

		// Sorted by name, so files[0] is the first chapter, here the one of 30000 bytes.
		File[] files = mediaFiles(task);
		assertEquals(2, files.length);
		assertVideo(files[0], 30000);
		assertVideo(files[1], 20000);
		// Each task is also saved as a properties file named by its id in the download dir; the
		// finished flag is stored as text.
		File taskFile = new File(PreferenceSetting.getDownloadDir(), task.getTaskId() + ".task");
		assertEquals("true", load(taskFile).getProperty("finished"));
		assertEquals("下载完成 ", notificationStatus(task));
		assertTrue(ShadowToast.showedToast("Film" + app.getString(R.string.download_finished_text)));

		// Deleting removes the chapter files, the task file, the notification and the list entry.
		service.deleteDownloadTask(task);
		assertEquals(0, mediaFiles(task).length);
		assertFalse(taskFile.exists());
		assertNull(shadowOf(notificationManager()).getNotification((int) task.getTaskId()));
		assertTrue(service.getAllDownloadTasks().isEmpty());
	}

	@Test
	public void queuesPastThreeAndIgnoresRepeatedOrMissingPages() throws Exception {
		DownloadService service = bind();
		service.startDownload("A", 1, CLIP1);
		service.startDownload("B", 1, CLIP2);
		service.startDownload("C", 1, CLIP3);
		// With three tasks already active, the fourth goes to toStartTasks instead of starting.
		service.startDownload("D", 1, FILM);
		assertEquals(3, service.activeTasks.size());
		DownloadTask fourth = service.toStartTasks.get(0);
		assertEquals("D", fourth.getVideoName());

		// A page already in the list only shows the already-existed toast, and a null page adds
		// nothing, so the count stays at 4.
		service.startDownload("A again", 1, CLIP1);
		service.startDownload("nothing", 1, null);
		assertEquals(4, service.getAllDownloadTasks().size());

		// The queue drains: when an active task finishes, the queued one starts, and at the end
		// both lists are empty.
		waitFor(() -> service.getAllDownloadTasks().stream().allMatch(DownloadTask::isFinished));
		assertTrue(service.activeTasks.isEmpty() && service.toStartTasks.isEmpty());
		assertVideo(mediaFiles(fourth)[1], 20000);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.put_into_queue_text)));
		assertTrue(ShadowToast.showedToast("A again" + app.getString(R.string.already_existed)));
	}

	@Test
	public void restoresSavedTasksAndDefragsTheMediaDir() throws Exception {
		DownloadService first = bind();
		first.startDownload("Film", 1, FILM);
		DownloadTask film = first.getAllDownloadTasks().get(0);
		waitFor(film::isFinished);
		first.startDownload("Long", 2, LONG);
		DownloadTask stopped = first.getAllDownloadTasks().get(0);
		// Stopped once its first chapter file exists, so it is saved unfinished.
		waitFor(() -> stopped.getNumOfChapters() == 1);
		first.stopDownloadTask(stopped);
		// as in a restarted app, no loader thread of the stopped task is left
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().endsWith("/long.mp4")));
		File mediaDir = new File(PreferenceSetting.getMediaFileDir());
		// A media file that no saved task owns; the next bind must delete it, while the finished
		// film keeps both its chapters.
		File stray = new File(mediaDir, "12345_0.flv");
		Files.write(stray.toPath(), new byte[10]);

		// A new service rebuilt only from the saved task files; the newest task comes first, and
		// with auto-resume off the restored task stays paused.
		DownloadService listing = bind();
		assertEquals(2, listing.getAllDownloadTasks().size());
		DownloadTask listed = listing.getAllDownloadTasks().get(0);
		assertEquals("Long", listed.getVideoName());
		assertTrue(listed.isPaused());
		assertTrue(listing.getAllDownloadTasks().get(1).isFinished());
		assertTrue(listing.activeTasks.isEmpty() && listing.toStartTasks.isEmpty());
		assertFalse(stray.exists());
		assertEquals(2, mediaFiles(film).length);

		setPref(R.string.setting_download_autoResume_key, true);
		// With auto-resume on, the paused task goes straight into activeTasks and finishes to the
		// full 600000 bytes.
		DownloadService resuming = bind();
		DownloadTask resumed = resuming.getAllDownloadTasks().get(0);
		assertEquals(Arrays.asList(resumed), resuming.activeTasks);
		waitFor(resumed::isFinished);
		assertVideo(mediaFiles(resumed)[0], 600000);
		// restored with its chapter URLs, so it skipped resolving, and still has its notification
		assertEquals("下载完成 ", notificationStatus(resumed));
	}

	@Test
	public void resumesAStoppedDownloadWithRange() throws Exception {
		DownloadService service = bind();
		// the second server ignores the range and sends the whole file again
		for (String page : new String[] { LONG, WHOLE }) {
			service.startDownload(page, 2, page);
			DownloadTask task = service.getAllDownloadTasks().get(0);
			waitFor(() -> mediaFiles(task).length == 1 && mediaFiles(task)[0].length() > 0);
			// no screen listens, yet the notification follows the progress
			waitFor(() -> notificationStatus(task).startsWith("下载进度"));
			service.stopDownloadTask(task);
			assertTrue(task.isPaused());
			assertTrue(mediaFiles(task)[0].length() < 600000);

			assertTrue(service.restartDownloadTask(task));
			waitFor(task::isFinished);
			assertVideo(mediaFiles(task)[0], 600000);
		}
	}

	@Test
	public void loaderLoadsAPathAgainAfterItsCallerLeft() throws Exception {
		bind();
		String url = "http://w.videoapp.example/video/clip1.flv";
		String path = new File(PreferenceSetting.getMediaFileDir(), "left.flv").getAbsolutePath();
		List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// A dynamic proxy stands in for the callback and records the name of each method called on
		// it, so the test can see whether videoLoaded arrived.
		AsyncVideoLoader.VideoCallback callback = (AsyncVideoLoader.VideoCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AsyncVideoLoader.VideoCallback.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		AsyncVideoLoader.instance().loadVideo(url, null, path, callback, app);
		// The only caller leaves at once; the test then waits for the loader thread, named after
		// the URL, to end.
		AsyncVideoLoader.instance().removeVideoCallback(path, callback);
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(url)));

		// A second request for the same path must load again and call back, even though the first
		// load lost its caller.
		AsyncVideoLoader.instance().loadVideo(url, null, path, callback, app);
		waitFor(() -> calls.contains("videoLoaded"));
		assertVideo(new File(path), 8000);
	}

	@Test
	public void failsOnAnUnknownPageOrWithoutWifi() throws Exception {
		DownloadService service = bind();
		// The stub server has no such page, so the task ends paused, leaves activeTasks and shows
		// the failed toast.
		service.startDownload("Gone", 1, "http://v.site.example/show/gone.html");
		DownloadTask gone = service.getAllDownloadTasks().get(0);
		waitFor(gone::isPaused);
		assertTrue(service.activeTasks.isEmpty());
		assertTrue(ShadowToast.showedToast("Gone" + app.getString(R.string.download_failed_text)));

		setPref(R.string.setting_download_wifi_key, true);
		// With wifi required and no active network, the next download must stop at once with the
		// wifi alert and a stopped notification.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		service.startDownload("Clip", 1, CLIP2);
		DownloadTask clip = service.getAllDownloadTasks().get(0);
		waitFor(clip::isPaused);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.setting_download_wifi_alert)));
		assertEquals("下载停止", notificationStatus(clip));
		assertTrue(service.activeTasks.isEmpty());
	}

	@Test
	public void screenStopsRestartsAndDeletesATask() throws Exception {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		Intent bind = new Intent(app, DownloadService.class);
		// Registers the service's binder for this exact intent, so DownloadServiceActivity's
		// bindService connects to it; the idle afterwards delivers the connection.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, DownloadService.class), service.onBind(bind));
		DownloadServiceActivity screen = Robolectric.buildActivity(DownloadServiceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		service.startDownload("Long", 2, LONG);
		DownloadTask task = service.getAllDownloadTasks().get(0);
		waitFor(() -> task.getNumOfChapters() == 1);
		assertEquals("Long|下载中  0%|停止", row(screen));

		// The stop button toggles: the first click pauses the task and relabels the button, and
		// the second puts the task back into activeTasks.
		click(screen, R.id.stop);
		assertEquals("Long|已停止  0%|继续", row(screen));
		click(screen, R.id.stop);
		assertEquals(Arrays.asList(task), service.activeTasks);
		click(screen, R.id.delete);
		assertEquals(0, screen.getListAdapter().getCount());
		assertTrue(service.getAllDownloadTasks().isEmpty());
	}

	View rowView(ListActivity screen) {
		// Builds a new row for position 0 each time, so its texts show the task's state at the
		// moment of the call.
		return screen.getListAdapter().getView(0, null, screen.getListView());
	}

	String row(ListActivity screen) {
		View v = rowView(screen);
		return ((TextView) v.findViewById(R.id.title)).getText() + "|" + ((TextView) v.findViewById(R.id.status)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.stop)).getText();
	}

	void click(ListActivity screen, int id) {
		rowView(screen).findViewById(id).performClick();
	}

	DownloadService bind() {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// The binder hands back the service that created it; initializeDownloadTasks loads the
		// saved tasks and must run before the service is used.
		service = ((DownloadService.DownloadBinder) service.onBind(new Intent())).getService();
		service.initializeDownloadTasks();
		return service;
	}

	void setPref(int key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), value).commit();
	}

	/**
	 * Polls for at most 2000 rounds of 5 ms, about 10 seconds of sleep, and drains the main looper
	 * each round so posted toasts and notification updates run; if the condition never holds, the
	 * final assert fails the test.
	 */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	File[] mediaFiles(DownloadTask task) {
		// The prefix includes the underscore, so task 7 matches 7_0 but not 70_0.
		File[] files = new File(PreferenceSetting.getMediaFileDir())
				.listFiles((dir, name) -> name.startsWith(task.getTaskId() + "_"));
		Arrays.sort(files);
		return files;
	}

	/**
	 * Byte i must equal i % 251 as a signed byte; for example, byte 300 must be 49.
	 */
	static void assertVideo(File f, int size) throws IOException {
		byte[] b = Files.readAllBytes(f.toPath());
		assertEquals(size, b.length);
		for (int i = 0; i < size; i++) {
			if (b[i] != (byte) (i % 251)) {
				fail(f + " differs at " + i);
			}
		}
	}

	static Properties load(File f) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	String notificationStatus(DownloadTask task) {
		// The notification id is the task id cast to int; its RemoteViews layout is inflated to
		// read the status text.
		Notification nf = shadowOf(notificationManager()).getNotification((int) task.getTaskId());
		return ((TextView) nf.contentView.apply(app, null).findViewById(R.id.download_taskstatus)).getText().toString();
	}
}
