package cn.j.lib.utils.st;

import android.content.Context;
import android.graphics.Bitmap;

import cn.j.lib.utils.ConUtil;
import cn.j.muses.model.STFace106;

import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;

import java.nio.ByteBuffer;

/**
 * Finds the first face of a still photo with the SenseTime detector (used once its licence passed).
 */
public class PhotoFaceDetectUtil {
    /** Detection parameters (JSON) handed to the native quality check; set from Unity. */
    public static String detectParams = "";

    private final STMobileHumanActionNative humanAction = new STMobileHumanActionNative();

    public PhotoFaceDetectUtil(Context context) {
        humanAction.createInstance(context.getFilesDir() + "/M_SenseME_Face_Video.model");
    }

    /** The first face of the picture at path, or null when it can't be read or has no face. */
    public STFace106 detect(String path) {
        return detect(ConUtil.getImage(path));
    }

    public STFace106 detect(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteBuffer rgba = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(rgba);
        STHumanAction action = humanAction.humanActionDetect(rgba.array(), STMobileHumanActionNative.ST_PIX_FMT_RGBA8888, 0, bitmap.getWidth(), bitmap.getHeight());
        if (action == null || action.faces == null || action.faces.length == 0) {
            return null;
        }
        return new STFace106(action.faces[0]);
    }

    public void destory() {
        humanAction.destroyInstance();
    }
}
