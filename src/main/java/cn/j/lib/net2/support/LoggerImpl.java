/*
 * Implements the interceptor's Logger by passing each message to the LogUtil method of the same
 * level under one shared "httpLog: " tag.
 */
package cn.j.lib.net2.support;

import cn.j.lib.utils.LogUtil;

/**
 * 日志输出，具体功能看LogUtil
 *
 */

public class LoggerImpl implements LoggingInterceptor.Logger {


    /**
     * Each method only forwards the message; which level is used is chosen by LoggingInterceptor.
     */
    @Override
    public void i(String message) {

        LogUtil.i("httpLog: ",message);

    }

    @Override
    public void e(String message) {

        LogUtil.e("httpLog: ",message);
    }

    @Override
    public void w(String message) {
        LogUtil.w("httpLog: ",message);

    }

    @Override
    public void d(String message) {
        LogUtil.d("httpLog: ",message);

    }

    @Override
    public void v(String message) {
        LogUtil.v("httpLog: ",message);

    }
}
