// Stand-in for the Aliyun OSS 1.x Android client: a bucket by name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
	private final String name;

	public OSSBucket(String name) {
		this.name = name;
	}

	public String getBucketName() {
		return name;
	}
}
