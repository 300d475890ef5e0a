/*
 * Runs on a new thread for each call and reports through the listener on that thread, not on the
 * main thread.
 */
package cn.j.lib.utils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * traceroute: probes the host with a growing time-to-live until it answers, one line a hop.
 */
public class AndroidNetTraceRoute {
    private static final int MAX_HOPS = 30;
    private static final int TIMEOUT_MS = 1000;
    /**
     * Read at each callback, so it must be set with initListenter before startTraceRoute or the
     * early lines are lost.
     */
    private NetTraceRouteListener listener;

    public void initListenter(NetTraceRouteListener listener) {
        this.listener = listener;
    }

    public void startTraceRoute(String host) {
        new Thread(() -> {
            try {
                InetAddress address = InetAddress.getByName(host);
                for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                    long start = System.currentTimeMillis();
                    // Each pass asks whether the host answers within ttl hops and 1000 ms; if it
                    // never answers, the run takes about 30 × 1000 ms = 30 s.
                    if (address.isReachable(null, ttl, TIMEOUT_MS)) {
                        // For example, a first answer at ttl 3 after 42 ms gives "1  *", "2  *",
                        // then "3  <address>  42ms".
                        update(ttl + "  " + address.getHostAddress() + "  " + (System.currentTimeMillis() - start) + "ms");
                        break;
                    }
                    update(ttl + "  *");
                }
            } catch (IOException e) {
                // An unknown host fails in getByName and gives this single line; the finish is
                // still reported.
                update("traceroute " + host + ": " + e.getMessage());
            }
            if (listener != null) {
                listener.OnNetTraceFinished();
            }
        }).start();
    }

    private void update(String line) {
        if (listener != null) {
            listener.OnNetTraceUpdated(line);
        }
    }
}
