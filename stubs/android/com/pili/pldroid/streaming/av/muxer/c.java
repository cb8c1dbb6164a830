// Stand-in for the streaming SDK's muxer c: there is no streaming device here, so it writes nothing; b is how a track hears of a frame written.
package com.pili.pldroid.streaming.av.muxer;

import com.pili.pldroid.streaming.av.common.PLAVFrame;

public class c {

    /** A track's owner: told of each of its frames once written. */
    public interface b {
        void a(PLAVFrame frame, int type);
    }

    /** Ends a track: nothing is held for it here. */
    public void b(int track) {
    }
}
