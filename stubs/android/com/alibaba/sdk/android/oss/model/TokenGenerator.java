// Stand-in for the Aliyun OSS 1.x Android client: signs each request's string to sign.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
