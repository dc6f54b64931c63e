/*
 * Callback pair for an HTTP request: the response text on success, or the exception on failure.
 */
package com.renrino.util;

public interface HttpCallbackListener {
	
	void onFinish(String response);
	
	void onError(Exception e);
	
}
