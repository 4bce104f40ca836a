package com.allavel.common.asynchronous;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/**
 * Runs on the UI thread with the parameters the AsyncProcess set.
 */
public interface AsyncCallback {

	/**
	 * msg.what holds what process returned. outputparameter is never null.
	 */
	void callback(Context context, Map<String, Object> outputparameter, Message msg);
}
