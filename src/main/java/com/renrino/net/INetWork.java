package com.renrino.net;

/**
 * Implemented by XUtilNetWork; callbacks report start, progress, success, failure and
 * cancellation.
 */
public interface INetWork {
	/**
	 * 根据request获取返回结果
	 * @param request 请求基本结构
	 */
	public void netRequestAsync(Request request, NetWorkCallBack callBack);
	
	/**
	 * 取消该Request
	 * @param request 请求基本结构
	 */
     void cancel(Request request);

    /**
     * Blocking counterpart of netRequestAsync. The shown implementation returns null on any
     * failure.
     */
    Response netRequestSync(Request request);
}
