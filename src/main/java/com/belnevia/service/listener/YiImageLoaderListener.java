package com.belnevia.service.listener;

import android.graphics.Bitmap;

/**
 * Callback when an image loaded from a URL is ready as a bitmap.
 */
public interface YiImageLoaderListener {
	
	/**
	 * URL加载图片完成回调通知
	 * @param url 图片链接
	 * @param bitmap 加载的位图
	 */
	public void onImageLoaded(String url, Bitmap bitmap);
}
