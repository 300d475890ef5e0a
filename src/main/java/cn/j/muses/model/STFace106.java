/*
 * Copies the box, point array, score and angles of one detector result into its own fields; only
 * the box can be read back through this class.
 */
package cn.j.muses.model;

import android.graphics.PointF;

import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STRect;

/**
 * One face found by the SenseTime detector: box, 106 points and angles (sent to Unity as JSON).
 */
public class STFace106 {
    private STRect rect;
    private PointF[] points;
    private float score;
    private float yaw;
    private float pitch;
    private float roll;

    public STFace106(STMobile106 face) {
        rect = face.rect;
        // Only the array reference is kept, so later changes to the source's points show here too.
        points = face.points;
        score = face.score;
        yaw = face.yaw;
        pitch = face.pitch;
        roll = face.roll;
    }

    public STRect getRect() {
        return rect;
    }
}
