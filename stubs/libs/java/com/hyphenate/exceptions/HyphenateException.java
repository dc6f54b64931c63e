// Replacement for Hyphenate's HyphenateException (stubs/): thrown by the chat stand-in, e.g. for a missing message attribute.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
