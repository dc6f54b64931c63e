/*
 * Receives the lifecycle events of one request: start, progress, success, failure and
 * cancellation.
 */
package com.renrino.net;

public interface NetWorkCallBack {
	void onStart(Request request);

	void onSuccess(Response result);

	void onFail(int code, String errorMsg);

	void onCancel(Request request);

	void onProgress(int progress);

}
