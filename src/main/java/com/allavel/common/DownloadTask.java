package com.allavel.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.allavel.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * One video download: resolves its page into chapter file URLs through the server, then fetches the
 * chapters one after another with AsyncVideoLoader into the media directory, as files named
 * "<taskId>_<chapter>". Every TaskCallback call is made on the main thread.
 */
public class DownloadTask {

	private static String TAG = "DownloadTask";

	public interface TaskCallback {
		void taskFinished();
		void taskReady();
		void taskFailed();
		void taskProgressUpdated();
		void networkStauts();
	}

	/**
	 * Shared by all tasks; only read and written under newTaskId's class lock.
	 */
	private static long lastTaskId = 0;

	private long taskId;
	private String videoName;
	private int videoType;
	private String refererPage;
	private String mediaDir;
	private Application app;

	/**
	 * null until the page is resolved.
	 */
	private String[] chapterUrls = null;
	/**
	 * Chapters completed, which is also the index of the chapter to load next.
	 */
	private int numOfDownloaded = 0;
	private int currentFileProgress = 0;
	/**
	 * -1 until the loader reports the size; until then the percent keeps its last value.
	 */
	private long currentFileSize = -1;
	private boolean finished = false;
	/**
	 * True until started, after a stop and after a failure: the task can be restarted.
	 */
	private boolean paused = true;
	/**
	 * A loader thread runs for the current chapter; stopping marks that it was asked to stop, so its
	 * failure is not the task's.
	 */
	private boolean loading = false;
	private boolean stopping = false;

	private TaskCallback taskCallback = null;
	/**
	 * Resolver and loader results are posted here, so callbacks and state changes run on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(String videoName, int videoType, String refererPage, Application app) {
		this(newTaskId(), videoName, videoType, refererPage, PreferenceSetting.getMediaFileDir(), app);
	}

	private DownloadTask(long taskId, String videoName, int videoType, String refererPage,
			String mediaDir, Application app) {
		this.taskId = taskId;
		this.videoName = videoName;
		this.videoType = videoType;
		this.refererPage = refererPage;
		this.mediaDir = mediaDir;
		this.app = app;
	}

	/**
	 * The creation time in milliseconds, kept increasing, so that "<id>.task" names sort by creation.
	 */
	private static synchronized long newTaskId() {
		// Two tasks created in millisecond 1000 get 1000 and 1001; a clock set back still gives
		// lastTaskId + 1.
		lastTaskId = Math.max(lastTaskId + 1, System.currentTimeMillis());
		return lastTaskId;
	}

	/**
	 * One task per page.
	 */
	public String getKey() {
		return refererPage;
	}

	public long getTaskId() {
		return taskId;
	}

	public String getVideoName() {
		return videoName;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getNumOfChapters() {
		return chapterUrls == null ? 0 : chapterUrls.length;
	}

	public int getNumOfDownloaded() {
		return numOfDownloaded;
	}

	/**
	 * Percent of the chapter being downloaded.
	 */
	public int getCurrentFileProgress() {
		return currentFileProgress;
	}

	public void setTaskCallback(TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
	}

	public void startDownload() {
		startDownload(false);
	}

	/**
	 * With resolveAgain, or before the page is resolved, asks the server for the chapter URLs first
	 * (a video site's file URLs expire, so a stopped or queued task gets fresh ones). Either way
	 * taskReady comes before the first chapter.
	 */
	public void startDownload(boolean resolveAgain) {
		paused = false;
		// Resolving does network I/O, so it runs on its own thread and posts the result back.
		// taskCallback must be set before this; it is called without a null check.
		if (chapterUrls != null && !resolveAgain) {
			taskCallback.taskReady();
			loadNextChapter();
			return;
		}
		new Thread("resolve " + taskId) {
			public void run() {
				final String[] urls = resolve();
				handler.post(new Runnable() {
					public void run() {
						// A stop during resolving sets paused; the result is then dropped and the
						// old URLs stay.
						if (paused) {
							return;
						}
						if (urls == null) {
							// A failed resolve leaves the task restartable, as a stop does.
							paused = true;
							taskCallback.taskFailed();
						} else {
							chapterUrls = urls;
							taskCallback.taskReady();
							loadNextChapter();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The chapter file URLs of the page, from the server's {"urls":[...]}; null on failure.
	 */
	private String[] resolve() {
		try {
			String url = app.getString(R.string.obtainVideoServicePrefix)
					+ URLEncoder.encode(refererPage, "UTF-8") + "&type=" + videoType;
			Log.v(TAG, "resolving " + url);
			String text = StringUtil.getStringFromURL(url);
			if (text == null) {
				return null;
			}
			JSONArray array = new JSONObject(text).getJSONArray("urls");
			// An empty list counts as failure, not as a task with nothing to load.
			if (array.length() == 0) {
				return null;
			}
			String[] urls = new String[array.length()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = array.getString(i);
			}
			return urls;
		} catch (Exception e) {
			Log.e(TAG, "resolving " + refererPage + " fails", e);
			return null;
		}
	}

	/**
	 * Loads the first chapter not yet downloaded, or finishes. Waits while a stopped loader thread
	 * is still ending: its failure comes back here.
	 */
	private void loadNextChapter() {
		// loading means an earlier loader thread is still ending after a stop; its
		// videoLoadingFailed with stopping set calls back here.
		if (paused || loading) {
			return;
		}
		// E.g. 3 URLs and 3 downloaded: the task finishes. Only reached once chapterUrls is set.
		if (numOfDownloaded >= chapterUrls.length) {
			finished = true;
			taskCallback.taskFinished();
			return;
		}
		loading = true;
		currentFileProgress = 0;
		currentFileSize = -1;
		AsyncVideoLoader.instance().loadVideo(chapterUrls[numOfDownloaded], refererPage,
				chapterFile(numOfDownloaded).getAbsolutePath(), videoCallback, app);
	}

	private File chapterFile(int chapter) {
		// The extension is empty when the URL has none it recognizes; then the name has no dot:
		// "12_0" rather than "12_0.mp4".
		String ext = MimeTypeMap.getFileExtensionFromUrl(chapterUrls[chapter]);
		// clean and FileUtil.storageDefrag find the task's files by this "<taskId>_" prefix.
		return new File(mediaDir, taskId + "_" + chapter + (ext.length() > 0 ? "." + ext : ""));
	}

	/**
	 * Called on the loader's threads; passes everything on to the main thread.
	 */
	private AsyncVideoLoader.VideoCallback videoCallback = new AsyncVideoLoader.VideoCallback() {
		public void videoInitialized(final AsyncVideoLoader.CacheFile cache, String videoUrl) {
			handler.post(new Runnable() {
				public void run() {
					currentFileSize = cache.fileSize;
					// Part of the file may already be cached, so progress starts from its current
					// length.
					progressChanged(new File(cache.cachePath).length());
				}
			});
		}

		public void videoBufferProgressChanged(final Long cachedSize, String videoUrl) {
			handler.post(new Runnable() {
				public void run() {
					progressChanged(cachedSize);
				}
			});
		}

		public void videoLoaded(AsyncVideoLoader.CacheFile cache, String videoUrl) {
			handler.post(new Runnable() {
				public void run() {
					// loading must be cleared before loadNextChapter, which otherwise returns at
					// once.
					loading = false;
					stopping = false;
					numOfDownloaded++;
					currentFileProgress = 0;
					taskCallback.taskProgressUpdated();
					loadNextChapter();
				}
			});
		}

		public void videoLoadingFailed(final Exception ex, String videoUrl, String filePath) {
			Log.v(TAG, "loading " + videoUrl + " fails: " + ex);
			handler.post(new Runnable() {
				public void run() {
					loading = false;
					// A failure asked for by stopDownload isn't the task's: loadNextChapter
					// returns while paused, or loads the chapter again if the task was restarted
					// meanwhile.
					if (stopping) {
						stopping = false;
						loadNextChapter();
					} else if (!paused) {
						paused = true;
						taskCallback.taskFailed();
					}
				}
			});
		}

		public void networkStatus(String msg) {
			handler.post(new Runnable() {
				public void run() {
					taskCallback.networkStauts();
				}
			});
		}
	};

	private void progressChanged(long cachedSize) {
		if (currentFileSize > 0) {
			// E.g. 3 MB cached of 12 MB gives 25; the product is taken in long before dividing.
			currentFileProgress = (int) (cachedSize * 100 / currentFileSize);
		}
		taskCallback.taskProgressUpdated();
	}

	public void stopDownload() {
		paused = true;
		// Only a running loader needs stopping; its failure comes back and clears stopping.
		if (loading) {
			stopping = true;
			AsyncVideoLoader.instance().stopLoading(chapterFile(numOfDownloaded).getAbsolutePath());
		}
	}

	/**
	 * Deletes the task's media files.
	 */
	public void clean() {
		File[] files = new File(mediaDir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(taskId + "_")) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Everything needed to resume the task; initializeFromFile reads it back.
	 */
	public Properties generateProperties() {
		Properties p = new Properties();
		p.setProperty("taskId", String.valueOf(taskId));
		p.setProperty("videoName", videoName);
		p.setProperty("videoType", String.valueOf(videoType));
		p.setProperty("refererPage", refererPage);
		p.setProperty("mediaDir", mediaDir);
		// Only whole chapters are saved; a partly loaded chapter is not recorded.
		p.setProperty("numOfDownloaded", String.valueOf(numOfDownloaded));
		p.setProperty("finished", String.valueOf(finished));
		// An unresolved task saves no chapter keys and reads back with chapterUrls null, so it
		// resolves on start.
		if (chapterUrls != null) {
			p.setProperty("chapters", String.valueOf(chapterUrls.length));
			for (int i = 0; i < chapterUrls.length; i++) {
				p.setProperty("chapter." + i, chapterUrls[i]);
			}
		}
		return p;
	}

	/**
	 * A task from its properties file, paused unless finished; null when the file can't be read.
	 */
	public static DownloadTask initializeFromFile(File file, Application app) {
		try {
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(file);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// parseLong and parseInt throw on a missing key, which ends in the catch below as an
			// unreadable file.
			DownloadTask task = new DownloadTask(Long.parseLong(p.getProperty("taskId")),
					p.getProperty("videoName"), Integer.parseInt(p.getProperty("videoType")),
					p.getProperty("refererPage"), p.getProperty("mediaDir"), app);
			if (task.refererPage == null || task.mediaDir == null) {
				return null;
			}
			task.numOfDownloaded = Integer.parseInt(p.getProperty("numOfDownloaded"));
			task.finished = Boolean.parseBoolean(p.getProperty("finished"));
			// An unfinished task comes back paused and resumes only through startDownload.
			task.paused = !task.finished;
			if (p.getProperty("chapters") != null) {
				task.chapterUrls = new String[Integer.parseInt(p.getProperty("chapters"))];
				for (int i = 0; i < task.chapterUrls.length; i++) {
					task.chapterUrls[i] = p.getProperty("chapter." + i);
				}
			}
			return task;
		} catch (Exception e) {
			Log.e(TAG, "reading " + file + " fails", e);
			return null;
		}
	}
}
