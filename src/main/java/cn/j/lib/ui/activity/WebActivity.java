/*
 * Full-screen web page loaded from the "url" extra with JavaScript enabled, plus a back button
 * that finishes the activity. The WebView is paused, resumed and torn down along with the
 * activity.
 */
package cn.j.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.j.lib.R;

/**
 * 专门用来展示网页的控件
 */
public class WebActivity extends AppCompatActivity {
    private TextView titleText;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        LoadUrl();
    }

    private void LoadUrl(){
        String url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    private void initView() {
        titleText = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.btn_back).setOnClickListener((v)->{
            finish();
        });
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            // pauseTimers pauses timers for every WebView in the process, not only this one;
            // resumeTimers in onResume undoes it.
            webView.pauseTimers();
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped and the clients are cleared before destroy, and all of it happens
            // before super.onDestroy.
            webView.stopLoading();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            unregisterForContextMenu(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
