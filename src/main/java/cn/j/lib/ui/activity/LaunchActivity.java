/*
 * An entry activity that at once starts JcnMainActivity and finishes itself, so it does not stay
 * on the back stack. While it is briefly in the foreground, it reports resume and pause to the
 * application's lifecycle listener under its fully qualified class name, from getName rather than
 * getSimpleName.
 */
package cn.j.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.j.lib.JcnApplication;
import cn.j.yoyo.ui.JcnMainActivity;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(LaunchActivity.this, JcnMainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JcnApplication.getLifeCycleListener() != null) {
            // The listener may be unset, so it is checked for null before each call.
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
}
