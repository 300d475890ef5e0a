// Stand-in for the SenseTime face SDK (com.sensetime.stmobile, native, not served).
package com.sensetime.stmobile.model;

import android.graphics.Rect;

public class STRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}
