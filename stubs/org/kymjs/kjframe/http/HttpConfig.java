/** Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http, not served by any registry): request settings for KJHttp. */
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Connect and read timeout in milliseconds, shared by all requests. */
    public static int TIMEOUT = 10000;
    /** Kept for the callers; this stand-in never caches responses. */
    public int cacheTime = 0;
}
