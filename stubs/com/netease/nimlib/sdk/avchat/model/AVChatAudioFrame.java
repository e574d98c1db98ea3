/** Stand-in for the NetEase video call SDK (not served by any registry): an audio frame offered to a filter (the app reads none of it). */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
