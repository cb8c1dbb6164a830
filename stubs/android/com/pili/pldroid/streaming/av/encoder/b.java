// Stand-in for the streaming SDK's encoder core: keeps the codec object, bit rate, mute flag and a pool of frames.
package com.pili.pldroid.streaming.av.encoder;

import com.pili.pldroid.streaming.av.common.PLAVFrame;
import com.pili.pldroid.streaming.av.muxer.c;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class b {
    private final Object codec;
    private final int frameSize;
    private final ArrayDeque<PLAVFrame> free = new ArrayDeque<>();
    private boolean running;
    private boolean muted;
    private int bitrate;
    private c muxer;

    /** codec: the MediaCodec or PLAACEncoder doing the work; frameSize: bytes of one frame. */
    public b(Object codec, int frameSize) {
        this.codec = codec;
        this.frameSize = frameSize;
    }

    /** Starts handing out frames. */
    public synchronized void b() {
        running = true;
    }

    /** Stops and drops the pooled frames. */
    public synchronized void a() {
        running = false;
        free.clear();
    }

    public synchronized void a(int bps) {
        bitrate = bps;
    }

    public synchronized void a(c muxer, boolean muted) {
        this.muxer = muxer;
        this.muted = muted;
    }

    /** The muxer wrote this frame: it is free again. */
    public synchronized void a(PLAVFrame frame, int type) {
        a(frame);
    }

    public Object c() {
        return codec;
    }

    /** A free frame to fill, null when stopped. */
    public synchronized PLAVFrame f() {
        if (!running)
            return null;
        PLAVFrame frame = free.poll();
        return frame != null ? frame : new PLAVFrame(ByteBuffer.allocate(frameSize), 0, 0);
    }

    /** Takes a frame back into the pool; a muted one's bytes are cleared. */
    public synchronized void a(PLAVFrame frame) {
        if (!running || frame == null)
            return;
        if (muted)
            frame.mBuffer.clear();
        frame.mSize = 0;
        free.add(frame);
    }
}
