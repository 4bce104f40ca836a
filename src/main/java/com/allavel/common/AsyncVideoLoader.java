/*
 * Downloads video from network URLs into local files on background threads and reports progress to
 * callbacks registered per target file path; local paths are just measured and returned. The
 * loader shared through instance() holds three maps: running threads and callbacks keyed by the
 * file path passed to loadVideo, and the CacheFile of started downloads keyed by absolute path.
 * Each download thread calls saveVideoFromUrl up to five times, resuming a partial file with an
 * HTTP Range request. handleMessage hands each event to the registered callback directly on that
 * thread, under the loader's lock. stopLoading ends a download by flag and interrupt.
 */
package com.allavel.common;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.webkit.URLUtil;

import com.allavel.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AsyncVideoLoader {

	private static AsyncVideoLoader _instance = null;

	/*
	 * debug log utility
	 */
	private String TAG = "AsyncVideoLoader";

	/*
	 * message type constants used for passing information between
	 * AsyncVideoLoader and its caller
	 */
	public final int INITIALIZED = 0;
	/**
	 * Values for Message.what passed to handleMessage; WAITING has no case there, so it reaches no
	 * callback.
	 */
	public final int LOADED = 1;
	public final int FAILED = 2;
	public final int PROGRESS_CHANGED = 3;
	public final int WAITING = 4;
	public final int WIFI_CLOSED = 5;

	/*
	 * temporary directory to hold downloaded video
	 */
	private File tmpDir = null;

	/*
	 * max download times
	 */
	final int MAX_DOWNLOAD_TIMES = 5;

	/*
	 * to keep an reference to active threads
	 */
	private HashMap<String, MyThread> activeThreadMap = new HashMap<String, MyThread>();

	/*
	 * to keep an reference to clients' callback
	 */
	private HashMap<String, VideoCallback> callbackMap = new HashMap<String, VideoCallback>();

	/*
	 * to keep an reference to video cached
	 */
	private HashMap<String, CacheFile> videoCache = new HashMap<String, CacheFile>();

	/*
	 * class of downloading thread
	 */
	public class MyThread extends Thread {
		/*
		 * to indicate whether thread has been asked to stop
		 */
		private volatile boolean stopThreadFlag = false;

		public MyThread(String threadName) {
			super(threadName);
			stopThreadFlag = false;
		}

		/**
		 * Only requests a stop: the download loop checks the flag after each chunk, and the retry
		 * loop checks it after an interrupted wait.
		 */
		public void stopThreadFlag() {
			stopThreadFlag = true;
		}

		public boolean getStopThreadFlag() {
			return stopThreadFlag;
		}
	}

	protected AsyncVideoLoader() {
		Log.v(TAG, "tmpDir is " + PreferenceSetting.getDownloadDir());
		// If mkdirs fails this is only logged; the directory is used for temp files when loadVideo
		// gets a null filePath.
		tmpDir = new File(PreferenceSetting.getDownloadDir());
		// check whether tmpDir already exists, if not, try to mkdir it
		if (tmpDir.exists()) {
			Log.v(TAG, "tmp directory exists");
		} else if (!tmpDir.mkdirs()) {
			Log.v(TAG, "failed in creating tmp directory fails");
		} else {
			Log.v(TAG, "tmp directory exists");
		}
	}

	public static AsyncVideoLoader instance() {
		// Created on the first call and shared by later calls.
		if (_instance == null) {
			_instance = new AsyncVideoLoader();
		}
		return _instance;
	}

	public interface VideoCallback {
		public void videoInitialized(CacheFile cache, String videoUrl);

		public void videoLoaded(CacheFile cache, String videoUrl);

		public void videoLoadingFailed(Exception ex, String videoUrl,String filePath);

		public void videoBufferProgressChanged(Long cachedSize, String videoUrl);
		
		public void networkStatus(String msg);
	}

	public class CacheFile {
		public String cachePath = null;

		public long fileSize = -1;
	}

	public CacheFile obtainFile(String filePath) {
		CacheFile cache = new CacheFile();
		cache.cachePath = filePath;
		File file = new File(filePath);
		// fileSize stays -1 when the file does not exist.
		if (file.exists()) {
			cache.fileSize = file.length();
		}
		return cache;
	}

	public synchronized CacheFile loadVideo(final String videoUrl, final String refererUrl,
			final String filePath, VideoCallback videoCallback,
			final Application app) {
		CacheFile cache = null;
		// A non-network URL is treated as a local file and returned at once; a network URL always
		// returns null, and its results arrive through the callback.
		if (!URLUtil.isNetworkUrl(videoUrl)) {
			cache = obtainFile(videoUrl);
		} else {
			// The callback is registered before the duplicate check, so a second request for a
			// running download replaces the first caller's callback and returns null.
			registerVideoCallback(filePath, videoCallback);

			// if thread of same name already exists,
			// don't create a duplicate downloading task

			if (activeThreadMap.containsKey(filePath)) {
				return null;
			}
			MyThread t = new MyThread(videoUrl) {
				public void run() {
					try {
						File temp = null;
						// With no filePath the data goes to a temp file deleted when the JVM
						// exits.
						if (filePath == null) {
							temp = File.createTempFile("mediaplayertmp", "dat",
									tmpDir);
							temp.deleteOnExit();
						} else {
							temp = new File(filePath);
						}
						CacheFile cacheFile = null;
						for (int i = 0; i < MAX_DOWNLOAD_TIMES; i++) {
							cacheFile = saveVideoFromUrl(videoUrl, refererUrl,
									temp, this, app);

							// An attempt succeeds only when the file length equals the size the
							// server announced; e.g. a 5000-byte video cut off at 3000 bytes fails
							// the check and is resumed on the next pass.
							if (temp.exists() && temp.length() > 0
									&& temp.length() == cacheFile.fileSize) {
								Message message = Message.obtain();
								message.what = LOADED;
								message.obj = cacheFile;
								handleMessage(message, filePath, videoUrl);
								return;
							} else {
								try {
									Log
											.v(TAG,
													"waiting for 10 seconds");
									Message message = Message.obtain();
									message.what = WAITING;
									handleMessage(message, filePath, videoUrl);
									// stopLoading interrupts this sleep; with the stop flag set
									// the loop ends and FAILED is reported.
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									if (getStopThreadFlag()) {
										break;
									}
								}
							}
						}
						// Reached after five unfinished attempts or a stop during a wait.
						Exception eWeird = new Exception(
								"something werid happens");
						Log.v(TAG,
								"temp.length:cacheFile.fileSize = "
										+ temp.length() + ":"
										+ cacheFile.fileSize);
						Message message = Message.obtain();
						message.what = FAILED;
						message.obj = eWeird;
						handleMessage(message, filePath, videoUrl);
						return;
					} catch (Exception e) {
						Message message = Message.obtain();
						message.what = FAILED;
						message.obj = e;
						handleMessage(message, filePath, videoUrl);
					}
				}
			};
			// The maps are touched from this thread and the caller's thread, always under this
			// loader's lock.
			activeThreadMap.put(filePath, t);
			// The thread is put in the map before it starts, so its LOADED or FAILED message finds
			// and removes that entry.
			t.start();
		}
		return cache;
	}

	/**
	 * 
	 * @param fromUrl
	 * @param toFile
	 * @return the cache description of the saved file
	 * @throws IOException
	 */
	private CacheFile saveVideoFromUrl(String fromUrl, String refererUrl,
			File toFile, MyThread currentThread, Application app)
			throws IOException {
		// Resuming from a partial file is on by default.
		return saveVideoFromUrl(fromUrl, refererUrl, toFile, true,
				currentThread, app);
	}

	private CacheFile saveVideoFromUrl(String fromUrl, String refererUrl,
			File toFile, boolean breakPointRetrans, MyThread currentThread,
			Application app) throws IOException {

		Log.v(TAG, "saving " + fromUrl);

		CacheFile cache = null;
		// if it's local path, no need to save
		if (!URLUtil.isNetworkUrl(fromUrl)) {
			cache = new CacheFile();
			cache.cachePath = fromUrl;
			cache.fileSize = new File(fromUrl).length();
			return cache;
		}

		// With the Wi-Fi-only setting on and no active Wi-Fi network, WIFI_CLOSED is sent with an
		// alert text and the attempt fails with an IOException.
		if (PreferenceSetting.getDownloadByWifi(app)) {
			ConnectivityManager cm = (ConnectivityManager) app
					.getSystemService(app.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				Message message = Message.obtain();
				message.what = WIFI_CLOSED;
				message.obj = app.getString(R.string.setting_download_wifi_alert);
				handleMessage(message, toFile.getAbsolutePath(), fromUrl);
				throw new IOException("wifi connection is not available.");
			}

		}

		URLConnection cn = new URL(fromUrl).openConnection();
		cn.setRequestProperty("Accept", "*/*");
		cn.setRequestProperty("Accept-Encoding", "gzip, deflate");
		cn.setRequestProperty("Accept-Language", "zh-cn");
		if (refererUrl != null) {
			cn.setRequestProperty("Referer", refererUrl);
		}
		// The browser User-Agent is set unless StringUtil.getDomain of the referer returns "ku6".
		if(!"ku6".equals(StringUtil.getDomain(refererUrl))){
			cn
			.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-cn) AppleWebKit/533.17.8 (KHTML, like Gecko) Version/5.0.1 Safari/533.17.8");
		}
		long startPosition = -1;
		// A partial file resumes one byte before its end; e.g. a 1000-byte file sends "bytes=999-"
		// and its last byte is written again.
		if (toFile.exists() && toFile.length() > 0 && breakPointRetrans) {
			startPosition = toFile.length() - 1;
			cn.setRequestProperty("Range", "bytes=" + startPosition + "-");
			Log.v(TAG, "Range: " + (toFile.length() - 1) + "-");
		}

		cn.connect();
		long contentLength = cn.getContentLength();

		Log.v(TAG, fromUrl + " Content type is " + cn.getContentType());
		Log.v(TAG, "Content length is " + contentLength);
		// getContentLength returns -1 when the length is unknown; a fresh attempt without Range is
		// then made once before failing.
		if (contentLength >= 0) {
			InputStream stream = null;
			try {
				stream = cn.getInputStream();
			} catch (FileNotFoundException eFile) {
				// A resumed request that cannot be opened is retried once as a full download; with
				// breakPointRetrans false no Range is sent, so the recursion goes only one level
				// deep.
				if (startPosition < 0) {
					throw eFile;
				} else {
					Log.v(TAG, "break-point retransmission fails" + fromUrl
							+ ", trying to re-download.");
					cache = saveVideoFromUrl(fromUrl, refererUrl, toFile,
							false, currentThread, app);
					return cache;
				}
			}

			if (stream != null) {
				// A server that ignores the range sends the whole file with 200; it is then
				// written from the start.
				if (startPosition > 0 && ((HttpURLConnection) cn).getResponseCode() == HttpURLConnection.HTTP_OK) {
					startPosition = -1;
				}
				cache = new CacheFile();
				cache.cachePath = toFile.getAbsolutePath();
				// For a resumed transfer the expected total adds the offset to the remaining
				// length; e.g. offset 999 plus Content-Length 4001 gives 5000, the size the retry
				// loop compares against.
				if (startPosition > 0) {
					cache.fileSize = contentLength + startPosition;
				} else {
					cache.fileSize = contentLength;
				}
				RandomAccessFile out = new RandomAccessFile(toFile, "rw");
				try {
					if (startPosition > 0) {

						// ensures that starting from the corrupted byte to download
						// new bytes

						out.seek(startPosition);
					}

					byte buf[] = new byte[2048];

					int numread;
					long totalWrite = 0;

					long currentTime;
					long lastTime = System.currentTimeMillis();

					boolean initialized = false;
					Log.v(TAG, "Started reading bytes for " + fromUrl);
					// The loop ends at end of stream, on lost Wi-Fi, or on a stop request. Lost
					// Wi-Fi leaves a short file for the retry loop to resume; a stop throws after
					// the streams close.
					while ((numread = stream.read(buf)) >= 0) {
						out.write(buf, 0, numread);
						totalWrite += numread;

						// The first chunk sends INITIALIZED once, which also stores the CacheFile
						// for updateVideoCallback.
						if (!initialized) {
							Message message = Message.obtain();
							message.what = INITIALIZED;
							message.obj = cache;
							handleMessage(message, toFile.getAbsolutePath(), fromUrl);
							initialized = true;
						} else if (initialized) {
							currentTime = System.currentTimeMillis();
							// Progress and the Wi-Fi check run at most once every five seconds,
							// not for each 2048-byte chunk.
							if (currentTime > lastTime + 5000) {

								lastTime = currentTime;
								Log.v(TAG, fromUrl + " saved " + totalWrite
										+ "bytes");
								Message message = Message.obtain();
								message.what = PROGRESS_CHANGED;
								// Reports the absolute position: the resume offset plus the bytes written.
								message.obj = new Long(Math.max(startPosition, 0) + totalWrite);
								handleMessage(message, toFile.getAbsolutePath(), fromUrl);
							
								//check if wifi connectivity is lost
			        			if(PreferenceSetting.getDownloadByWifi(app)){
			    					ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
			    			    	NetworkInfo info = cm.getActiveNetworkInfo();   				
			    					if(info==null || info.getType() != ConnectivityManager.TYPE_WIFI){
			    						// The same Message is reused; handleMessage has already
			    						// returned, so the earlier event is finished.
			    						message.what = WIFI_CLOSED;
			    		    			message.obj = app.getString(R.string.setting_download_wifi_alert);
			    		    			handleMessage(message, toFile.getAbsolutePath(), fromUrl);
			    						break;
			    					}
			        			}
							}
						}

						if (currentThread.getStopThreadFlag()) {
							break;
						}
					}
				} finally {
					try {
						out.close();
						stream.close();
					} catch (IOException ex) {
						Log.e(TAG, "error: " + ex.getMessage(), ex);
					}
				}
			} else {
				throw new IOException("stream is null");
			}
			// A stopped download throws instead of returning, so the retry loop does not start
			// another attempt.
			if (currentThread.getStopThreadFlag()) {
				throw new IOException("stop by outside command.");
			}
		} else {
			if (startPosition < 0) {
				throw new IOException("contentLength is -1");
			} else {
				Log.v(TAG, "contentLength is -1 during break-point retransmission of"
						+ fromUrl + ", trying to re-download.");
				cache = saveVideoFromUrl(fromUrl, refererUrl, toFile, false,
						currentThread, app);
				return cache;
			}
		}
		return cache;
	}

	public synchronized void stopLoading(String targetFilePath) {
		Log.v(TAG, "stopping thread for " + targetFilePath);
		// The interrupt wakes a thread sleeping between attempts; a thread in the middle of a read
		// stops at its next flag check.
		MyThread t = activeThreadMap.get(targetFilePath);
		if (t != null) {
			t.stopThreadFlag();
			t.interrupt();
		} else {
			Log.v(TAG, "trying to stop un-existing thread for "
					+ targetFilePath);
		}
	}

	public synchronized void registerVideoCallback(String targetFilePath,
			VideoCallback callback) {
		callbackMap.put(targetFilePath, callback);
	}

	/*
	 * return null if downloading thread doesn't exist, otherwise return cache
	 * object
	 */
	public synchronized CacheFile updateVideoCallback(String targetFilePath,
			VideoCallback callback) {
		// Lets a new caller take over a running download; the cache is found only when
		// targetFilePath equals the absolute path used as the videoCache key.
		MyThread t = activeThreadMap.get(targetFilePath);
		CacheFile cache = null;

		if (t != null && t.isAlive()) {
			Log.v(TAG, "found downloading thread for " + targetFilePath);
			callbackMap.put(targetFilePath, callback);
			cache = videoCache.get(targetFilePath);
		} else {
			Log.v(TAG, "no downloading thread for " + targetFilePath);
		}

		return cache;
	}

	public synchronized void removeVideoCallback(String filePath,
			VideoCallback callback) {
		// Removes whatever callback is registered for filePath.
		callbackMap.remove(filePath);
	}

	/**
	 * LOADED and FAILED end the thread's entry in activeThreadMap; messages without a registered
	 * callback are then dropped.
	 */
	public synchronized void handleMessage(Message message, String filePath, String videoUrl) {
		// Events sent from saveVideoFromUrl are keyed by the file's absolute path, and LOADED or
		// FAILED by the filePath given to loadVideo. All of them reach one callback only when that
		// path is absolute.
		VideoCallback callback = callbackMap.get(filePath);
		if (message.what == LOADED || message.what == FAILED) {
			activeThreadMap.remove(filePath);
		}

		if (callback != null) {
			// This runs on the download thread, so callbacks run off the UI thread while the
			// loader's lock is held, and other loader calls wait for them.
			switch (message.what) {
			case INITIALIZED:
				CacheFile c = (CacheFile) message.obj;
				// The entry is keyed by the absolute path and is what updateVideoCallback returns.
				videoCache.put(c.cachePath, c);
				callback.videoInitialized(c, videoUrl);
				break;
			case LOADED:
				callback.videoLoaded((CacheFile) message.obj, videoUrl);
				break;
			case FAILED:
				callback.videoLoadingFailed((Exception) message.obj, videoUrl, filePath);
				break;
			case PROGRESS_CHANGED:
				callback.videoBufferProgressChanged((Long) message.obj,
						videoUrl);
				break;
			case WIFI_CLOSED:
				callback.networkStatus((String) message.obj);			
				break;
			}
		} else {
			Log.v(TAG, videoUrl + " callback is null");
		}
	}
}
