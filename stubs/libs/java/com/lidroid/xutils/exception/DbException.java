// Replacement for xUtils 2's DbException (stubs/): a DbUtils failure, unchecked so callers may catch it or not.
package com.lidroid.xutils.exception;

/**
 * Unchecked here; in xUtils it is a checked exception that callers must catch.
 */
public class DbException extends RuntimeException {
    public DbException(Throwable cause) {
        super(cause);
    }
}
