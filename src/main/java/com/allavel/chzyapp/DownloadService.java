/*
 * Runs as a bound, sticky Android service that owns every download task: it restores tasks from
 * .task property files in the download directory, limits how many download at once, and queues the
 * rest. Tasks enter through startDownloadTask, which registers the task's key in callbacksMap,
 * saves the task and installs a DownloadTask.TaskCallback. That callback's events save state, free
 * an active slot, show toasts through the handler and update a per-task notification. activeTasks
 * and toStartTasks share the slot budget, and activateQueuedTask refills free slots from the queue
 * whenever a task leaves.
 */
package com.allavel.chzyapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.allavel.common.DownloadTask;
import com.allavel.common.FileUtil;
import com.allavel.common.Log;
import com.allavel.common.PreferenceSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class DownloadService extends Service {
	
	private static String TAG = "DownloadService";
	
	/**
	 * Static, so it outlives one service instance within the process; onCreate resets it to NONE,
	 * initializeDownloadTasks moves it through INIT to DONE, and startDownload checks it to choose
	 * between starting and queuing.
	 */
	public static int serviceStatus = 0;
	public static int SERVICE_STATUS_NONE = 0;
	public static int SERVICE_STATUS_INIT = 1;
	public static int SERVICE_STATUS_DONE = 2;
	private File downloadDir = null;
	private File mediaFileDir = null;
	
	/**
	 * Every registered task, newest first since additions go to index 0; its size is checked
	 * against MAX_TOTAL_TASK_COUNT.
	 */
	ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	
	/**
	 * Tasks holding one of the MAX_ACTIVE_TASK_COUNT download slots, while toStartTasks holds
	 * tasks waiting for a slot; activateQueuedTask takes from the tail of toStartTasks.
	 */
	ArrayList<DownloadTask> activeTasks = new ArrayList<DownloadTask>();
	ArrayList<DownloadTask> toStartTasks = new ArrayList<DownloadTask>();
	
	/**
	 * A key's presence here is what marks a task as registered: startDownloadTask rejects
	 * duplicates by it and deleteDownloadTask only cleans up when it is present. Weak references
	 * let a listening screen be collected without unregistering.
	 */
	HashMap<String, ArrayList<WeakReference<TaskProgressCallback>>> callbacksMap = new HashMap<String, ArrayList<WeakReference<TaskProgressCallback>>>();
	
	int MAX_ACTIVE_TASK_COUNT = 3;
	int MAX_TOTAL_TASK_COUNT = 50;
	
	/**
	 * Read from the auto-resume preference and passed as toStart when saved tasks are restored, so
	 * with it false restored tasks are listed but not downloaded.
	 */
	private boolean initializeToStart = false;
	
	public interface TaskProgressCallback {
		void progressUpdated();
	}
	
	/**
	 * Notifications keyed by task id and created in initTaskNotification; the status methods
	 * change the stored RemoteViews and re-post under the id cast to int, doing nothing for a task
	 * without an entry.
	 */
	HashMap<Long, Notification> notifyMap = new HashMap<Long, Notification>();
	NotificationManager nm = null;
	
	@Override
	public void onCreate() {
		
		// The preference paths must be set before the File objects below are built from them; a
		// failing mkdirs is only logged and the service still starts.
		PreferenceSetting.setDownloadDir(this);
		PreferenceSetting.setMediaFileDir(this, null);
		initializeToStart = PreferenceSetting.getDownloadAutoResume(this);
		
		Log.v(TAG,"----downloadDir is " + PreferenceSetting.getDownloadDir());
		Log.v(TAG,"----mediaFileDir is " + PreferenceSetting.getMediaFileDir());
		
		downloadDir = new File(PreferenceSetting.getDownloadDir());
		mediaFileDir = new File(PreferenceSetting.getMediaFileDir());
		
		try {
			if (!downloadDir.exists()) {
				if (!downloadDir.mkdirs()) {
					Log.v(TAG, "creating " + downloadDir.getAbsolutePath() + "fails.");
				} else {
					Log.v(TAG, "creating " + downloadDir.getAbsolutePath() + "succeeds.");
				}
			} else {
				Log.v(TAG, "downloadDir exists: " + downloadDir.getAbsolutePath());
			}
			if (!mediaFileDir.exists()) {
				if (!mediaFileDir.mkdirs()) {
					Log.v(TAG, "creating " + mediaFileDir.getAbsolutePath() + "fails.");
				} else {
					Log.v(TAG, "creating " + mediaFileDir.getAbsolutePath() + "succeeds.");
				}
			} else {
				Log.v(TAG, "mediaFileDir exists: " + mediaFileDir.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(this.getString(R.string.download_service_error_suggestion));
		}
		Log.v(TAG,"downloadService is created");
		serviceStatus = SERVICE_STATUS_NONE;
		
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG,"Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service if its process is killed; the
        // intent itself is only logged.
        return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Active downloads are stopped and all notifications of this manager cancelled; queued
		// tasks were never started.
		stopAllActiveTasks();
		Log.v(TAG,"downloadService is destroyed");
		nm.cancelAll();
	}
	
	public void stopAllActiveTasks() {
		for (int i = 0; i < activeTasks.size(); i++) {
			activeTasks.get(i).stopDownload();
		}
	}
	
	private final IBinder mBinder = new DownloadBinder();
	public class DownloadBinder extends Binder {
        DownloadService getService() {
            return DownloadService.this;
        }
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	protected void startDownloadTask(DownloadTask task) {
		startDownloadTask(task, true);
	}
	
	protected void queueDownloadTask(DownloadTask task) {
		startDownloadTask(task, false);
	}
	
	/**
	 * Only a paused task that is neither queued nor active can be restarted; otherwise the user
	 * gets a toast and false. It takes a free slot at once or is appended to the tail of
	 * toStartTasks, which activateQueuedTask removes first, so it runs ahead of tasks queued by
	 * startDownloadTask.
	 */
	public boolean restartDownloadTask(DownloadTask task) {
		
		if (!task.isPaused() ||
				toStartTasks.contains(task) || 
				activeTasks.contains(task)) {
			sendMessage(task.getVideoName() + getString(R.string.cannot_restart_text));
			return false;
		}
		
		if (activeTasks.size() < MAX_ACTIVE_TASK_COUNT) {
			activeTasks.add(task);
			task.startDownload(true);
		} else {
			toStartTasks.add(task);
			sendMessage(task.getVideoName() + getString(R.string.put_into_queue_text));
		}
		
		return true;
		
	}
	
	protected void startDownloadTask(final DownloadTask task, boolean immediate) {
		startDownloadTask(task, immediate, true);
	}
	
	/**
	 * immediate false forces queuing even when a slot is free, and toStart false registers and
	 * saves the task without scheduling it. A task whose key is already in callbacksMap, or any
	 * new task once 50 are registered, is refused with only a toast.
	 */
	protected void startDownloadTask(final DownloadTask task, boolean immediate, boolean toStart) {
		ArrayList<WeakReference<TaskProgressCallback>> tmp = 
			callbacksMap.get(task.getKey());
		if (tmp == null) {
			
			if (tasks.size() >= MAX_TOTAL_TASK_COUNT) {
				sendMessage(this.getString(R.string.over_max_downloads_text));
			} else {
				callbacksMap.put(task.getKey(), new ArrayList<WeakReference<TaskProgressCallback>>());
				
				// The key is put into callbacksMap before the callback is installed, so
				// taskProgressUpdated finds a list as soon as the task reports.
				tasks.add(0,task);
				
				final DownloadService ds = this;
				task.setTaskCallback(new DownloadTask.TaskCallback() {
					public void taskFinished() {
						// Saving first records the finished state; removing the active task then
						// frees the slot, which starts the next queued task right away.
						saveDownloadTask(task);
						removeActiveTask(task);
						sendMessage(task.getVideoName()+getString(R.string.download_finished_text));
						taskProgressUpdated();
						
						ds.taskFinishNotification(task);
					}
					public void taskReady() {
						// The notification is created only here, so progress updates before the
						// task is ready find no entry and are skipped.
						saveDownloadTask(task);
						taskProgressUpdated();
						
						initTaskNotification(task);
					}
					public void taskFailed() {
						removeActiveTask(task);
						sendMessage(task.getVideoName()+getString(R.string.download_failed_text));
						taskProgressUpdated();
						
						ds.taskFailNotification(task);
					}
					public void taskProgressUpdated() {
						ArrayList<WeakReference<TaskProgressCallback>> progressCallbacks = 
							callbacksMap.get(task.getKey());
						if (progressCallbacks != null) {
							// only the newest live callback is notified; cleared references are dropped
							for (int i = progressCallbacks.size() - 1; i >= 0; i--) {
								TaskProgressCallback c = progressCallbacks.get(i).get();
								if (c != null) {
									Log.v(TAG,task.getVideoName() + " No " + i + " TaskProgressCallback ");
									c.progressUpdated();
									break;
								} else {
									progressCallbacks.remove(i);
								}
							}
							// the notification follows the progress whether or not a screen listens
							ds.taskProgressNotification(task);
						}
					}
					public void networkStauts() {
						sendMessage(DownloadService.this.getString(R.string.setting_download_wifi_alert));
					}
				});
				// Saved even when the task is not scheduled, so every registered task has a .task
				// file and is restored on the next initialisation.
				saveDownloadTask(task);
				
				// Finished tasks are listed but not scheduled. Queued tasks go to index 0 and the
				// queue is drained from the tail, so the oldest queued task starts first.
				if (!task.isFinished() && toStart) {
					if (activeTasks.size() < MAX_ACTIVE_TASK_COUNT 
							&& immediate) {
						activeTasks.add(0, task);
						task.startDownload();
					} else {
						toStartTasks.add(0, task);
						sendMessage(this.getString(R.string.put_into_queue_text));
					}
					
				}
				
				
			}
			
		} else {
			sendMessage(task.getVideoName()+this.getString(R.string.already_existed));
			Log.v(TAG,"Task Key is " + task.getKey());
		}
	}
	
	/**
	 * Does its work only while serviceStatus is NONE, so later calls within the process return
	 * after a log line. Files are sorted by name and each restored task is inserted at index 0, so
	 * a.task and b.task give tasks [b, a]. Restored tasks use immediate true, so unfinished ones
	 * take free slots and the rest queue.
	 */
	public void initializeDownloadTasks() {
		
		if (serviceStatus != SERVICE_STATUS_NONE) {
			Log.v(TAG,"serviceStatus is not Service_STATUS_NONE.");
		} else {
			Log.v(TAG,"serviceStatus is Service_STATUS_NONE.");
			serviceStatus = SERVICE_STATUS_INIT;
			
			File[] taskFiles = downloadDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".task");
				}
			});
			// listFiles returns null when the directory is missing or unreadable; the loop is then
			// skipped and storageDefrag receives null.
			if (taskFiles != null) {
				Arrays.sort(taskFiles, new Comparator<File>(){   
			         public int compare(File f1, File f2)
			         {   
			             return f1.getName().compareTo(f2.getName());   
			         }
			     }); 
			}
			
			if (taskFiles != null && taskFiles.length > 0) {
				for (int i = 0; i < taskFiles.length; i++) {
					Log.v(TAG,"initializing "+taskFiles[i].getName());
					DownloadTask task = DownloadTask.
						initializeFromFile(taskFiles[i], getApplication());
					if (task != null) {
						startDownloadTask(task, true, initializeToStart);
					} else {
						Log.v(TAG,"failed in initializing " + taskFiles[i].getName());
					}
				}
			}
			
			serviceStatus = SERVICE_STATUS_DONE;
			// Starts queued work, including tasks that startDownload queued before initialisation
			// finished.
			activateQueuedTask();
			
			FileUtil.storageDefrag(mediaFileDir, taskFiles);
		}
	}
	
	
	private void removeActiveTask(DownloadTask task) {
		activeTasks.remove(task);
		activateQueuedTask();
	}
	
	/**
	 * Fills free slots from the tail of toStartTasks until the queue is empty or three tasks are
	 * active; each started task goes to the head of activeTasks.
	 */
	private synchronized void activateQueuedTask() {
		while (toStartTasks.size() > 0 && activeTasks.size() < MAX_ACTIVE_TASK_COUNT) {
			DownloadTask next = toStartTasks.remove(toStartTasks.size() - 1);
			if (next != null) {
				activeTasks.add(0, next);
				next.startDownload(true);
			}
		}
	}
	
	
	/**
	 * Overwrites <taskId>.task in the download directory with the task's properties;
	 * initializeDownloadTasks loads files by this name and deleteDownloadTask removes them. The
	 * stream is closed even when storing fails, and an IOException becomes a toast.
	 */
	protected void saveDownloadTask(DownloadTask task) {
		try {
			FileOutputStream out = new FileOutputStream(new File(downloadDir,task.getTaskId()+".task"));
			String comment = "";
			try {
				task.generateProperties().store(out, comment);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendMessage(this.getString(R.string.download_service_error_suggestion));
		}
	}
	
	/**
	 * Removing a task that is in neither list changes nothing; unlike removeActiveTask, this does
	 * not refill the freed slot.
	 */
	protected void stopDownloadTask(DownloadTask task) {
		
		task.stopDownload();
	
		toStartTasks.remove(task);
		activeTasks.remove(task);
		
	}
	
	
	protected void deleteDownloadTask(DownloadTask task) {
		stopDownloadTask(task);

		ArrayList<WeakReference<TaskProgressCallback>> callbacksToDelete =
			callbacksMap.get(task.getKey());
		
		// Files, list entry, listener list and notification are removed only for a registered
		// task; an unregistered one is just stopped.
		if (callbacksToDelete != null) {
			task.clean();
			File taskFile = new File(downloadDir,task.getTaskId()+".task");
			if (taskFile.exists()) {
				taskFile.delete();
			}

			
			tasks.remove(task);
			callbacksMap.remove(task.getKey());
			
			this.taskRemoveNotification(task);
		} 
	}
	
	/**
	 * A null refererPage is ignored entirely, and a null video name is replaced by an empty
	 * string. Before initialisation completes the task is only queued, and activateQueuedTask at
	 * the end of initializeDownloadTasks starts it.
	 */
	public void startDownload(String videoName, int videoType, String refererPage) {
		if (refererPage != null) {
			if (videoName==null) { videoName = ""; }

			DownloadTask task = new DownloadTask(videoName, videoType, refererPage, getApplication());
			if (this.serviceStatus == SERVICE_STATUS_DONE) {
				this.startDownloadTask(task);
			} else {
				this.queueDownloadTask(task);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later additions and removals.
	 */
	public ArrayList<DownloadTask> getAllDownloadTasks() {
		return tasks;
	}
	
	/**
	 * Clearing first keeps at most one listener per task, replacing any earlier screen's; for an
	 * unregistered task the call is only logged.
	 */
	public void registerProgressUpdater(DownloadTask task, TaskProgressCallback callback) {
		ArrayList<WeakReference<TaskProgressCallback>> callbacks = 
			callbacksMap.get(task.getKey());
		if (callbacks != null) {
			callbacks.clear();
			Log.v(TAG,"adding a new callback to " + callbacks.size() + " callbacks for " + task.getTaskId() +" " + task.getVideoName());
			callbacks.add(new WeakReference<DownloadService.TaskProgressCallback>(callback));
		} else {
			Log.v(TAG,"no callbacks for " + task.getTaskId() +" " + task.getVideoName());
		}
	}
	
	/**
	 * Posting to myViewUpdateHandler shows the text as a short Toast on the thread that created
	 * the service, whichever thread calls this.
	 */
	private void sendMessage(String content) {
		Message m = Message.obtain(myViewUpdateHandler);
		m.obj = content;
		m.sendToTarget();
	}
	
	Handler myViewUpdateHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;
            Toast.makeText(DownloadService.this, text, Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };
    
    
    /**
     * Builds an ongoing notification with a custom layout at 0 percent that opens
     * DownloadServiceActivity when tapped, and stores it in notifyMap so later updates reuse it.
     */
    public void initTaskNotification(DownloadTask task) {
    	String title = task.getVideoName() + "开始下载";
    	int icon = this.getApplicationInfo().icon;
    	Notification nf = new Notification(icon, title, System.currentTimeMillis());
		nf.contentView = new RemoteViews(getPackageName(),R.layout.download_notification);
        nf.flags = Notification.FLAG_ONGOING_EVENT;
		nf.icon = icon;
        nf.contentView.setTextViewText(R.id.download_taskname, title);
        nf.contentView.setTextViewText(R.id.download_taskstatus, "准备中...");
        nf.contentView.setProgressBar(R.id.download_pb, 100, 0, false);
        nf.contentView.setImageViewResource(R.id.download_icon, icon);
  
        Intent nfIntent = new Intent(this, DownloadServiceActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
        nf.contentIntent = contentIntent;
        nm.notify((int)task.getTaskId(),nf);
        notifyMap.put(Long.valueOf(task.getTaskId()), nf);
    }
    
    public void taskProgressNotification(DownloadTask task) {
    	// Any exception here is swallowed, leaving the notification as it was.
    	try {
    		String title = task.getVideoName();
	    	Notification nf = notifyMap.get(Long.valueOf(task.getTaskId()));
	    	if (nf != null) {
	    		int p = 0;
	    		
	    		// With one chapter the file progress is shown directly. With several, an update is
	    		// skipped unless the file progress is a multiple of the chapter count, which
	    		// limits re-posting. Otherwise finished chapters count fully and the current file
	    		// adds its share: 4 chapters, 2 done and the file at 40 give (int)(50 + 40/4.0) =
	    		// 60.
	    		if (task.getNumOfChapters() == 1) {
	    			p = task.getCurrentFileProgress(); 
	    		} else if (task.getCurrentFileProgress() % task.getNumOfChapters() != 0) {
	    			return;
	    		} else {
	    			p = (int)(((int)((task.getNumOfDownloaded()*1.0 / task.getNumOfChapters())*100))
	    					+ task.getCurrentFileProgress()*1.0/task.getNumOfChapters());
	    		}
	    		
	    		nf.contentView.setTextViewText(R.id.download_taskname, title);
		        nf.contentView.setTextViewText(R.id.download_taskstatus, "下载进度 " + p + "%");
		        nf.contentView.setProgressBar(R.id.download_pb, 100, p, false);
		        nm.notify((int)task.getTaskId(),nf);
	    	}
    	} catch (Exception e) {
    	}
    }
    
    public void taskStartNotification(DownloadTask task) {
    	try {
	    	Notification nf = notifyMap.get(Long.valueOf(task.getTaskId()));
	    	if (nf != null) {
	    		String title = task.getVideoName();
	    		nf.contentView.setTextViewText(R.id.download_taskname, title);
		        nf.contentView.setTextViewText(R.id.download_taskstatus, "开始下载 ");
		        nm.notify((int)task.getTaskId(),nf);
	    	}
    	} catch (Exception e) {
    	}
    }
    
    public void taskStopNotification(DownloadTask task) {
    	try {
	    	Notification nf = notifyMap.get(Long.valueOf(task.getTaskId()));
	    	if (nf != null) {
	    		String title = task.getVideoName();
	    		nf.contentView.setTextViewText(R.id.download_taskname, title);
		        nf.contentView.setTextViewText(R.id.download_taskstatus, "停止下载 ");
		        // Plain assignment drops FLAG_ONGOING_EVENT, so the notification is no longer
		        // pinned.
		        nf.flags = Notification.FLAG_INSISTENT;
		        nm.notify((int)task.getTaskId(),nf);
	    	}
    	} catch (Exception e) {
    	}
    }
    
    public void taskFinishNotification(DownloadTask task) {
    	try {
	    	Notification nf = notifyMap.get(Long.valueOf(task.getTaskId()));
	    	if (nf != null) {
	    		String title = task.getVideoName();
	    		nf.contentView.setTextViewText(R.id.download_taskname, title);
		        nf.contentView.setTextViewText(R.id.download_taskstatus, "下载完成 ");
		        nf.contentView.setProgressBar(R.id.download_pb, 100, 100, false);
		        // AUTO_CANCEL removes the notification when tapped; its entry stays in notifyMap
		        // until the task is deleted.
		        nf.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		        nm.notify((int)task.getTaskId(),nf);
	    	}
    	} catch (Exception e) {
    	}
    }
    
    public void taskFailNotification(DownloadTask task) {
    	try {
	    	Notification nf = notifyMap.get(Long.valueOf(task.getTaskId()));
	    	if (nf != null) {
	    		String title = task.getVideoName();
	    		nf.contentView.setTextViewText(R.id.download_taskname, title);
		        nf.contentView.setTextViewText(R.id.download_taskstatus, "下载停止");
		        nf.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		        nm.notify((int)task.getTaskId(),nf);
	    	}
    	} catch (Exception e) {
    	}
    }
    
    public void taskRemoveNotification(DownloadTask task) {
    	try {
	    	// Cancels the posted notification and forgets it, so later status calls for this task
	    	// do nothing.
	    	nm.cancel((int)task.getTaskId());
	    	notifyMap.remove(Long.valueOf(task.getTaskId()));
    	} catch (Exception e) {
    	}
    }
    
}
