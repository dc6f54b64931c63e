/*
 * Gives empty start, cancel and progress handlers, so a subclass needs to implement only onSuccess
 * and onFail.
 */
package com.renrino.net;

public abstract class NetWorkCallBackWraper implements NetWorkCallBack {

	@Override
	public void onStart(Request request) {

	}

	@Override
	public void onCancel(Request request) {

	}

	@Override
	public void onProgress(int progress) {
	}

}
