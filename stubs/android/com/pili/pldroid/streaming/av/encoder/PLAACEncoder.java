// Stand-in for the streaming SDK's software AAC encoder: there is no audio device here, so it only stands for the codec object.
package com.pili.pldroid.streaming.av.encoder;

public class PLAACEncoder {
}
