// Stand-in for Snap Creative Kit's length error (see SnapCreative).
package com.snap.creativekit.exceptions;

public class SnapVideoLengthException extends Exception {
    public SnapVideoLengthException(String message) {
        super(message);
    }
}
