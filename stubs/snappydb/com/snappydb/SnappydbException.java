// Stand-in for SnappyDB (not served by the registry): error of a key-value store operation (the registry has only its Android-native AAR).
package com.snappydb;

public class SnappydbException extends Exception {
    private static final long serialVersionUID = 1L;

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
