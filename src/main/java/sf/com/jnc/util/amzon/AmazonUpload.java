/*
 * Uploads one file to S3-compatible storage under the given key and returns the object's URL. Each
 * call builds a new client from CosAccount's static fields. Client and argument errors are
 * rethrown as IOException.
 */
package sf.com.jnc.util.amzon;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import java.io.File;
import java.io.IOException;

import sf.com.jnc.util.CosAccount;

/**
 * 上传文件到 S3 兼容存储，存储参数来自 CosAccount，返回对象地址
 */
public class AmazonUpload {

    public static String uploadToS3(File file, String key) throws IOException {
        try {
            AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(CosAccount.ossAccessKeyId, CosAccount.ossAccessKeySecret));
            client.setEndpoint(CosAccount.ossEndPoint);
            // Path-style access puts the bucket in the URL path instead of the host name.
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            client.putObject(CosAccount.ossBucketName, key, file);
            // The URL is built from the endpoint, bucket and key.
            return client.getUrl(CosAccount.ossBucketName, key).toString();
        } catch (AmazonClientException | IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
