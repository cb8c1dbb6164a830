/*
 * Plain holder for a video's id, duration, size, file path and title.
 */
package com.belnevia.ui.huanxin.chatuidemo.domain;

public class VideoEntity {
	public int ID;
	public int duration;
	public int size;//视频的大小
	public String filePath;//路径
	public String title;//标题
}
