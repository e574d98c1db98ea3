package com.aliyun.oss;

/**
 * Stand-in for the Aliyun OSS SDK's client builder (the served Java SDK's Apache HttpClient clashes
 * with the org.apache.http classes that Android's own jar carries, so it can't run under the app's
 * host): builds the small client in {@link OSS}.
 */
public class OSSClientBuilder {

    public OSS build(String endpoint, String accessKeyId, String secretAccessKey) {
        return new OSS(endpoint, accessKeyId, secretAccessKey);
    }
}
