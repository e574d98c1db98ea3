/** Stand-in for the NetEase short-video SDK (not served by any registry): receives the recorder's MediaRecord.MSG_* reports. */
package com.netease.transcoding.record;

public interface MessageHandler {
    void handleMessage(int msg, Object object);
}
