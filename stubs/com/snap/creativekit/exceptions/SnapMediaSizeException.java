// Stand-in for Snap Creative Kit's size error (see SnapCreative).
package com.snap.creativekit.exceptions;

public class SnapMediaSizeException extends Exception {
    public SnapMediaSizeException(String message) {
        super(message);
    }
}
