// Stand-in for the streaming SDK's StreamingProfile: only the stream description the publish address is built from.
package com.pili.pldroid.streaming;

import org.json.JSONObject;

public class StreamingProfile {

    /** A stream to publish: its host, hub and title, its key and how the address is secured ("static" or "dynamic"). */
    public static class Stream {
        private final String publishHost;
        private final String hub;
        private final String title;
        private final String publishKey;
        private final String publishSecurity;

        public Stream(JSONObject json) {
            this.publishHost = json.optString("publishHost");
            this.hub = json.optString("hub");
            this.title = json.optString("title");
            this.publishKey = json.optString("publishKey");
            this.publishSecurity = json.optString("publishSecurity", null);
        }

        public String getPublishHost() {
            return publishHost;
        }

        public String getHub() {
            return hub;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishKey() {
            return publishKey;
        }

        public String getPublishSecurity() {
            return publishSecurity;
        }
    }
}
