// Stand-in for the streaming SDK's PLAVFrame: one audio or video frame's bytes and time.
package com.pili.pldroid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public ByteBuffer mBuffer;
    public int mSize;
    public long mPresentationTimeUs;

    public PLAVFrame(ByteBuffer buffer, int size, long presentationTimeUs) {
        this.mBuffer = buffer;
        this.mSize = size;
        this.mPresentationTimeUs = presentationTimeUs;
    }
}
