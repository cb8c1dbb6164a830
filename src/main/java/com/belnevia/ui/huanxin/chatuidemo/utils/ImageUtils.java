package com.belnevia.ui.huanxin.chatuidemo.utils;

public class ImageUtils {

	/**
	 * The file name of an image or voice url or path: what follows its last "/".
	 */
	public static String HXgetImageName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
