// Stand-in for the Aliyun OSS 1.x Android client: how requests are signed.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK, FEDERATION_TOKEN
}
