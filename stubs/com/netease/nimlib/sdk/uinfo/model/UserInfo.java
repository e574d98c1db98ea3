/** Stand-in for the NetEase IM SDK (not served by any registry): a user's profile (the app reads none of it). */
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
