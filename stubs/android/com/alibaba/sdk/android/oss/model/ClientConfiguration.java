// Stand-in for the Aliyun OSS 1.x Android client: connection settings.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
	public int connectTimeout = 15000;
	public int socketTimeout = 15000;
	public int maxConnections = 50;

	public void setConnectTimeout(int ms) {
		connectTimeout = ms;
	}

	public void setSocketTimeout(int ms) {
		socketTimeout = ms;
	}

	public void setMaxConnections(int n) {
		maxConnections = n;
	}
}
