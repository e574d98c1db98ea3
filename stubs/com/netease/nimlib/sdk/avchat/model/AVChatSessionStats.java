/** Stand-in for the NetEase video call SDK (not served by any registry): statistics of a call session (the app reads none of it). */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
