/*
 * Binds DownloadService and shows its task list through an adapter that reads the service's task
 * list on every call, so the rows always follow the service's current state. The service is both
 * started and bound. The adapter is attached only once the connection arrives, and until then
 * getCount reports zero rows. Drawing a row registers this screen as that task's progress
 * callback, so later progress calls redraw the list. The row buttons call the service and then
 * redraw.
 */
package com.allavel.chzyapp;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allavel.common.DownloadTask;
import com.allavel.common.Log;

/**
 * The download list, opened by the download notifications: binds DownloadService, shows every task
 * with its status and progress, and stops, restarts or deletes a task from its row.
 */
public class DownloadServiceActivity extends ListActivity implements ServiceConnection,
		DownloadService.TaskProgressCallback {

	private static String TAG = "DownloadServiceActivity";

	/**
	 * Null before onServiceConnected and after onServiceDisconnected; getCount checks for it.
	 */
	private DownloadService downloadService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadservice_activity);
		// Started as well as bound, so downloads go on after this screen is closed.
		Intent intent = new Intent(this, DownloadService.class);
		startService(intent);
		bindService(intent, this, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Pairs the bind in onCreate; the downloads go on because the service was also started.
		unbindService(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return, since tasks may have advanced while the screen was hidden.
		adapter.notifyDataSetChanged();
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		downloadService = ((DownloadService.DownloadBinder) binder).getService();
		// Runs before the adapter is attached, so the list is first drawn after this call.
		downloadService.initializeDownloadTasks();
		setListAdapter(adapter);
	}

	public void onServiceDisconnected(ComponentName name) {
		downloadService = null;
	}

	public void progressUpdated() {
		// Redraws every row, not only the row of the task that changed.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order decides the label: a finished task is finished even if queued, a queued task is ready
	 * even though still paused, and zero chapters means the page is not resolved yet.
	 */
	private String statusText(DownloadTask task) {
		if (task.isFinished()) {
			return getString(R.string.task_status_finished);
		} else if (downloadService.toStartTasks.contains(task)) {
			return getString(R.string.task_status_ready);
		} else if (task.isPaused()) {
			return getString(R.string.task_status_paused);
		} else if (task.getNumOfChapters() == 0) {
			return getString(R.string.task_status_preparing);
		}
		return getString(R.string.task_status_running);
	}

	/**
	 * Percent of the whole video: the chapters done plus the current one's share.
	 */
	private int progress(DownloadTask task) {
		if (task.isFinished()) {
			return 100;
		} else if (task.getNumOfChapters() == 0) {
			return 0;
		}
		// Example: 4 chapters, 1 done, current chapter at 50%, gives (100 + 50) / 4 = 37 with
		// integer division; the zero-chapter case above keeps the divisor above 0.
		return (task.getNumOfDownloaded() * 100 + task.getCurrentFileProgress()) / task.getNumOfChapters();
	}

	private BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return downloadService == null ? 0 : downloadService.getAllDownloadTasks().size();
		}

		public Object getItem(int position) {
			return downloadService.getAllDownloadTasks().get(position);
		}

		public long getItemId(int position) {
			return downloadService.getAllDownloadTasks().get(position).getTaskId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.downloadservicerow, parent, false);
			final DownloadTask task = downloadService.getAllDownloadTasks().get(position);
			// Registered each time a row is drawn, so every task on screen reports back here.
			downloadService.registerProgressUpdater(task, DownloadServiceActivity.this);

			int p = progress(task);
			((TextView) row.findViewById(R.id.title)).setText(task.getVideoName());
			((TextView) row.findViewById(R.id.status)).setText(statusText(task) + "  " + p + "%");
			((ProgressBar) row.findViewById(R.id.progress_horizontal)).setProgress(p);

			// Taken when the row is drawn, so a click acts on the state the button showed; the
			// refresh after it redraws the row with the new state.
			final boolean running = downloadService.activeTasks.contains(task)
					|| downloadService.toStartTasks.contains(task);
			Button stop = (Button) row.findViewById(R.id.stop);
			stop.setVisibility(task.isFinished() ? View.GONE : View.VISIBLE);
			stop.setText(running ? R.string.download_stop_text : R.string.download_start_text);
			stop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (running) {
						downloadService.stopDownloadTask(task);
						downloadService.taskStopNotification(task);
					} else if (downloadService.restartDownloadTask(task)) {
						downloadService.taskStartNotification(task);
					}
					// Redraws so the button flips between its stop and start text.
					adapter.notifyDataSetChanged();
				}
			});
			row.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v(TAG, "deleting " + task.getVideoName());
					downloadService.deleteDownloadTask(task);
					adapter.notifyDataSetChanged();
				}
			});
			return row;
		}
	};
}
