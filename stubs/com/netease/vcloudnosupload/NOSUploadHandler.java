/** Stand-in for the NetEase NOS upload SDK (not served by any registry): the callbacks of NOSUpload. */
package com.netease.vcloudnosupload;

import com.netease.cloud.nos.android.core.CallRet;

import java.util.List;

public final class NOSUploadHandler {
    private NOSUploadHandler() {
    }

    public interface UploadInitCallback {
        void onSuccess(String token, String bucket, String object);

        void onFail(int code, String message);
    }

    public interface UploadCallback {
        void onUploadContextCreate(String object, String uploadContext);

        void onProcess(long sent, long total);

        void onSuccess(CallRet ret);

        void onFailure(CallRet ret);

        void onCanceled(CallRet ret);
    }

    public interface VideoQueryCallback {
        void onSuccess(List<QueryResItem> items);

        void onFail(int code, String message);

        class QueryResItem {
            public String vid;
        }
    }
}
