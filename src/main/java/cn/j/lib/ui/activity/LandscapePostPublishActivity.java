/*
 * Adds no behaviour to PostPublishActivity; only the class itself differs.
 */
package cn.j.lib.ui.activity;

public class LandscapePostPublishActivity extends PostPublishActivity {
}
