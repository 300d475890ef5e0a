// Stand-in for the SenseTime face SDK (com.sensetime.stmobile, native, not served).
// One face: its box, 106 points and angles.
package com.sensetime.stmobile.model;

import android.graphics.PointF;

public class STMobile106 {
    public STRect rect;
    public PointF[] points;
    public float score;
    public float yaw;
    public float pitch;
    public float roll;
}
