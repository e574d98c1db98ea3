/** Stand-in for the NetEase short-video SDK (not served by any registry): video effect settings (watermark corners). */
package com.netease.vcloud.video.effect;

public final class VideoEffect {
    private VideoEffect() {
    }

    /** The corner a watermark is anchored to; its x, y offsets count inwards from that corner. */
    public enum Rect {
        leftTop, rightTop, leftBottom, rightBottom
    }
}
