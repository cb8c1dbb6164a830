/*
 * Holds either a stream with a publish key or a local file path and turns it into a target string.
 * The file constructor falls back to pldroid-recording.mp4 under external storage and rejects any
 * path that does not start with "/". For a stream, a() rebuilds b on every call from the stream's
 * publish-security mode.
 */
package com.pili.pldroid.streaming.av;

import android.os.Environment;

import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.common.f;

public class d {
    private String b;
    private String c;
    private StreamingProfile.Stream a;

    private d() {
    }

    public d(StreamingProfile.Stream stream, String publishKey) {
        // A null stream falls back to the default file path, which a() then returns unchanged.
        if (stream == null) {
            this.b = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pldroid-recording.mp4";
        }
        this.a = stream;
        this.c = publishKey;
    }

    public d(String filePath) {
        if (filePath == null) {
            this.b = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pldroid-recording.mp4";
        } else {
            this.b = filePath;
        }
        if (!this.b.startsWith("/")) {
            throw new IllegalArgumentException("Illegal local file path");
        }
    }

    public String a() {
        if (a != null) {
            this.b = a(a);
        }
        return this.b;
    }

    private String a(StreamingProfile.Stream stream) {
        String publishSecurity = stream.getPublishSecurity();
        String scheme = "rtmp";
        // "static" selects f.a, while "dynamic" and any other value, including null, select f.b.
        if ("dynamic".equals(publishSecurity)) {
            return f.b(stream, scheme);
        } else if ("static".equals(publishSecurity)) {
            return f.a(stream, scheme);
        } else {
            return f.b(stream, scheme);
        }
    }
}
