package com.allavel.common.asynchronous;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The work an Asynchronous runs on its worker thread; what it passes to setCallbackParameter
 * reaches the callback.
 */
public abstract class AsyncProcess {

	/**
	 * Filled on the worker thread and read on the UI thread afterwards. If nothing is set, the
	 * callback gets an empty map.
	 */
	Map<String, Object> callbackParameter = new HashMap<String, Object>();

	/**
	 * The returned value becomes msg.what.
	 */
	public abstract int process(Context context, Map<String, Object> inputparameter);

	public void setCallbackParameter(String key, Object value) {
		callbackParameter.put(key, value);
	}
}
