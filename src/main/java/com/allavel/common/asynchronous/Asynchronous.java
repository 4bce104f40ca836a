/*
 * Runs an AsyncProcess on a new worker thread and posts the outcome to the main looper. There the
 * progress dialog is dismissed first. Then the AsyncCallback receives the process's callback
 * parameters, or, if process threw, the AsyncExceptionHandle receives the exception. Callers set
 * the loading message, input parameters and handlers before start(), because the worker and the
 * posted runnable read these fields only when they run.
 */
package com.allavel.common.asynchronous;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allavel.common.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an AsyncProcess on a worker thread behind a progress dialog, then hands its result to the
 * AsyncCallback (or an exception to the AsyncExceptionHandle) on the UI thread.
 */
public class Asynchronous {

	static String TAG = "Asynchronous";

	Context context;
	String loadingMsg;
	/**
	 * The same map object is handed to process on the worker thread.
	 */
	Map<String, Object> inputParameter = new HashMap<String, Object>();
	AsyncProcess asyncProcess;
	AsyncCallback asyncCallback;
	AsyncExceptionHandle asyncExceptionHandle;
	ProgressDialog progressDialog;

	public Asynchronous(Context context) {
		this.context = context;
	}

	public void setLoadingMsg(String loadingMsg) {
		this.loadingMsg = loadingMsg;
	}

	public void setInputParameter(String key, Object value) {
		inputParameter.put(key, value);
	}

	public void asyncProcess(AsyncProcess asyncProcess) {
		this.asyncProcess = asyncProcess;
	}

	public void asyncCallback(AsyncCallback asyncCallback) {
		this.asyncCallback = asyncCallback;
	}

	public void asyncExceptionHandle(AsyncExceptionHandle asyncExceptionHandle) {
		this.asyncExceptionHandle = asyncExceptionHandle;
	}

	public void start() {
		// a dialog needs an activity window
		if (loadingMsg != null && context instanceof Activity) {
			progressDialog = ProgressDialog.show(context, null, loadingMsg, true);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// The Message's what carries process's return value. It stays 0 when there is no
				// process or when process threw, and the same Message reaches whichever handler
				// runs.
				final Message msg = Message.obtain(handler);
				Exception error = null;
				try {
					if (asyncProcess != null) {
						msg.what = asyncProcess.process(context, inputParameter);
					}
				} catch (Exception e) {
					Log.e(TAG, "process failed: " + e, e);
					error = e;
				}
				final Exception exception = error;
				handler.post(new Runnable() {
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (exception != null) {
							if (asyncExceptionHandle != null) {
								asyncExceptionHandle.handle(context, exception, msg);
							}
						} else if (asyncCallback != null) {
							// Without a process the callback still runs, with an empty map; with
							// one, it gets that process's own callbackParameter map.
							asyncCallback.callback(context, asyncProcess == null
									? new HashMap<String, Object>() : asyncProcess.callbackParameter, msg);
						}
					}
				});
			}
		}, TAG).start();
	}
}
