// Stand-in for the Aliyun OSS 1.x Android client: the "OSS id:signature" header, HMAC-SHA1 of the string to sign.
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {
	public static String generateToken(String accessId, String accessKey, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKey.getBytes("UTF-8"), "HmacSHA1"));
			byte[] sig = mac.doFinal(content.getBytes("UTF-8"));
			return "OSS " + accessId + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
