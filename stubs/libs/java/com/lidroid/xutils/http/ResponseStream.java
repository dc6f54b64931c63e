// Replacement for xUtils 2's ResponseStream (stubs/): the status code and UTF-8 body of a sendSync request.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private int statusCode;
    final String reasonPhrase;
    private String body;

    ResponseStream(int statusCode, String reasonPhrase, String body) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return body;
    }
}
