package cn.j.lib.utils;

import android.content.Context;

import com.sensetime.stmobile.STMobileAuthentificationNative;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * SenseTime licence: the licence file "SenseME.lic" from the assets is checked by the SDK.
 */
public class STLicenseUtils {
    private static final String LICENSE_NAME = "SenseME.lic";

    public static boolean checkLicense(Context context) {
        String licence;
        try (InputStream in = context.getAssets().open(LICENSE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            licence = out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("STLicenseUtils", "no licence: " + e.getMessage());
            return false;
        }
        int code = STMobileAuthentificationNative.checkLicense(context, licence);
        LogUtil.d("STLicenseUtils", "checkLicense " + code);
        return code == STMobileAuthentificationNative.ST_OK;
    }
}
