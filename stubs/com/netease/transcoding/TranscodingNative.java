/** Stand-in for the NetEase short-video SDK (not served by any registry): the transcoder's progress callback. */
package com.netease.transcoding;

public final class TranscodingNative {
    private TranscodingNative() {
    }

    public interface NativeCallBack {
        void progress(int current, int total);
    }
}
