/** Stand-in for the NetEase IM SDK (not served by any registry): options given to NIMClient.init. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public MessageNotifierCustomization messageNotifierCustomization;
    public boolean preloadAttach;
    public String sdkStorageRootPath;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
}
