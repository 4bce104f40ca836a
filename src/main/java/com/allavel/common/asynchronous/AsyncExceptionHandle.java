package com.allavel.common.asynchronous;

import android.content.Context;
import android.os.Message;

/**
 * Runs on the UI thread when the AsyncProcess threw.
 */
public abstract class AsyncExceptionHandle {

	/**
	 * msg.what stays 0, because process threw before returning.
	 */
	public abstract void handle(Context context, Exception e, Message msg);
}
