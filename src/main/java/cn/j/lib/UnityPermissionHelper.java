package cn.j.lib;

import cn.j.lib.utils.LogUtil;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录Unity请求过的权限；被拒绝时通知Unity
 */
public class UnityPermissionHelper {

    private final Set<String> permissions = Collections.synchronizedSet(new HashSet<>());

    public void add(String permission) {
        permissions.add(permission);
    }

    public boolean contains(String permission) {
        return permissions.contains(permission);
    }

    /**
     * Tells Unity's InitObj.PermissionsDenied "permission:permanentlyDenied", e.g.
     * "android.permission.CAMERA:true" when the user chose not to be asked again.
     */
    public void PermissionsDenied(String permission, boolean permanentlyDenied) {
        String msg = permission + ":" + permanentlyDenied;
        LogUtil.d("UnityPermissionHelper", "PermissionsDenied " + msg);
        UnityPlayer.UnitySendMessage("InitObj", "PermissionsDenied", msg);
    }
}
