/** Stand-in for the NetEase video call SDK (not served by any registry): network statistics of a call (the app reads none of it). */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
