/*
 * Upload outcome callback; the success method may throw UnsupportedEncodingException, which
 * AliyunUtil catches and only prints.
 */
package sf.com.jnc.listener;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 图片上传回调，成功时返回图片地址
 */
public interface ImgUploadSuccessListener {
    void imgUploadSuccessListener(List<String> urls) throws UnsupportedEncodingException;

    void imgUploadFailListener();
}
