// Replacement for xUtils 2's ResponseInfo (stubs/): the body of a successful request in the public field result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
