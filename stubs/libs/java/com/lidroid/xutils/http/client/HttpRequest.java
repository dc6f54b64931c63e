// Replacement for xUtils 2's HttpRequest (stubs/): holds only the HttpMethod enum that HttpUtils takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST; the xUtils enum has more methods.
     */
    public enum HttpMethod {
        GET, POST
    }
}
