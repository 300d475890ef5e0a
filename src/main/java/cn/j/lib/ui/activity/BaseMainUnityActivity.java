/*
 * Hosts the Unity player full screen with the bars hidden. A loading view covers the player until
 * removeLoadingView fades it out and removes it. Resume and pause events are forwarded to the
 * application's optional lifecycle listener under the full class name. Permission results go
 * through EasyPermissions, and each denied permission registered in UnityPermissionHelper is
 * reported back together with whether it is permanently denied.
 */
package cn.j.lib.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.UnityPermissionHelper;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseMainUnityActivity extends UnityPlayerActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Added on top of the Unity player in onCreate and removed from it when the fade ends.
     */
    private View loadingView;
    /**
     * Held so that a second fade request cancels the one still running.
     */
    private AlphaAnimation mHideAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because it is added straight to mUnityPlayer.
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
        mUnityPlayer.addView(loadingView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and above, stops the system's force dark mode from recolouring the
            // loading view.
            loadingView.setForceDarkAllowed(false);
        }

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init();

    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.resume();
        // Reports the window as focused as soon as the activity starts.
        onWindowFocusChanged(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses and then resumes the player each time the activity resumes.
        mUnityPlayer.pause();
        mUnityPlayer.resume();
        // The listener is optional, and the full class name identifies the page.
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onResume(getClass().getName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onPause(getClass().getName());
        }
    }

    public void removeLoadingView() {
        // Posted to the UI thread so that this can be called from any thread, since view
        // animations must start on the UI thread.
        runOnUiThread(() -> {
            setHideAnimation(loadingView, 800);
        });
    }

    /**
     * 设置渐隐动画
     */
    private void setHideAnimation(final View view, int duration) {
        // Does nothing for a null view or a negative duration.
        if (null == view || duration < 0) {
            return;
        }
        // Cancels any fade still in progress before a new one replaces it.
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // Keeps the view fully transparent after the fade until it is removed.
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mUnityPlayer != null) {
                    mUnityPlayer.removeView(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(mHideAnimation);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        UnityPermissionHelper unityPermissionHelper = JcnApplication.GetPermissionHelper();
        if (unityPermissionHelper == null)
        {return;}
        // Permissions that the helper does not contain are skipped and not reported.
        for (String permissionString: perms) {
            boolean isContains = unityPermissionHelper.contains(permissionString);
            if (!isContains)
            {continue;}
            // Checked one permission at a time, so each reported permission gets its own flag.
            boolean locked = EasyPermissions.somePermissionPermanentlyDenied(this, Collections.singletonList(permissionString));
            Log.d("permission",permissionString+":"+locked);
            // permission : True  不在弹框出现    False 跳弹框影响
            unityPermissionHelper.PermissionsDenied(permissionString,locked);

        }
    }
}
