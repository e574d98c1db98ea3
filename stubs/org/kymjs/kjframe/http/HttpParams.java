/** Stand-in for KJFrame's HttpParams (org.kymjs.kjframe.http, not served by any registry): headers and JSON body of a request. */
package org.kymjs.kjframe.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String jsonParams;

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    /** Read by KJHttp. */
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /** Read by KJHttp. */
    public String getJsonParams() {
        return jsonParams;
    }
}
