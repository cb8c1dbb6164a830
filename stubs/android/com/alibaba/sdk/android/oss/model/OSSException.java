// Stand-in for the Aliyun OSS 1.x Android client: a failed transfer.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
