// Stand-in for the Aliyun OSS 1.x Android client: retry and thread settings of a resumable transfer.
package com.alibaba.sdk.android.oss.model;

public class ResumableTaskOption {
	public int autoRetryTime;
	public int threadNum = 1;

	public void setAutoRetryTime(int n) {
		autoRetryTime = n;
	}

	public void setThreadNum(int n) {
		threadNum = n;
	}
}
