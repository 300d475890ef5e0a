package cn.j.lib.utils;

/**
 * traceroute 的结果回调; both may come from a background thread.
 */
public interface NetTraceRouteListener {
    void OnNetTraceUpdated(String line);

    void OnNetTraceFinished();
}
