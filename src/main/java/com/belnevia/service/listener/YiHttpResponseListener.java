/*
 * Callback through which the result of an HTTP request is handed back as a YiHttpResponse.
 */
package com.belnevia.service.listener;

import com.belnevia.service.net.YiHttpResponse;

public interface YiHttpResponseListener {
	
	/**
	 * 网络请求返回数据通知
	 * @param response 请求返回数据
	 */
	public void onHttpResponse(YiHttpResponse response);
}
