// Stand-in for the streaming SDK's address builder f: the publish address of a stream, static or signed.
package com.pili.pldroid.streaming.common;

import com.pili.pldroid.streaming.StreamingProfile;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class f {

    /** The static address: the stream's path with its publish key. */
    public static String a(StreamingProfile.Stream stream, String scheme) {
        return scheme + "://" + stream.getPublishHost() + path(stream) + "?key=" + stream.getPublishKey();
    }

    /** The dynamic address: the stream's path with the time and a token signed with its publish key. */
    public static String b(StreamingProfile.Stream stream, String scheme) {
        String query = path(stream) + "?nonce=" + System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(stream.getPublishKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String token = Base64.getUrlEncoder().encodeToString(mac.doFinal(query.getBytes(StandardCharsets.UTF_8)));
            return scheme + "://" + stream.getPublishHost() + query + "&token=" + token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String path(StreamingProfile.Stream stream) {
        return "/" + stream.getHub() + "/" + stream.getTitle();
    }
}
