/*
 * Runs as a one-shot thread that builds and uploads one CrashReport. Callers set the context, user
 * strategy, app key, encryption flag and custom params through chained setters before start(). run
 * classifies the network and skips the send when the report is a duplicate, or when on mobile data
 * and the recorder's mobile limit is reached. Otherwise it builds a head-plus-data request body,
 * posts it, and on failure hands the payload to ReportCache. payload and needSend are shared
 * between run and the public, synchronized cacheIfPending. A static lock makes uploads from all
 * senders run one at a time.
 */
package com.netease.nis.bugrpt.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.monitor.ActivityStatusMonitor;
import com.netease.nis.bugrpt.util.AppInfoUtil;
import com.netease.nis.bugrpt.util.CommonUtil;
import com.netease.nis.bugrpt.util.Constants;
import com.netease.nis.bugrpt.util.LogCollector;
import com.netease.nis.bugrpt.util.MachineInfo;
import com.netease.nis.bugrpt.util.ReportCache;
import com.netease.nis.bugrpt.util.ReportHttp;
import com.netease.nis.bugrpt.util.SendRecorder;
import com.netease.nis.bugrpt.user.UserStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CrashReport发送线程。
 *
 */
public final class CrashReportSender extends Thread implements Runnable {

    /**
     * The lock is static, so every sender instance shares it and concurrent senders upload one
     * after another.
     */
    private static ReentrantLock sendLock = new ReentrantLock();
    /**
     * Holds size notes for the request parts, recorded during buildRequestBody. They are only
     * passed on by flushBreadcrumbs.
     */
    private LinkedList breadcrumbs = new LinkedList<>();

    private CrashReport report = null;
    private UserStrategy userStrategy = null;
    private Context context = null;
    private JSONObject customParams = new JSONObject();
    private String appKey = "";
    /**
     * Stays true until a post succeeds or ReportCache.save reports success. As a result, a payload
     * that was sent or already cached is not stored again.
     */
    private boolean needSend = true;
    /**
     * Stays empty until run builds the body. cacheIfPending never stores an empty payload.
     */
    private String payload = "";
    private boolean encrypt = true;

    public CrashReportSender(CrashReport report) {
        this.report = report;
    }

    /**
     * 缓存未发送成功的数据。
     */
    public synchronized void cacheIfPending() {
        // If save returns true, needSend is cleared and later calls do nothing. If save fails,
        // needSend stays true and another call can retry.
        if (this.needSend) {
            if (!payload.equals("")) {
                this.needSend = !ReportCache.getInstance().save(this.payload, this.appKey);
            }
        }
    }

    public CrashReportSender setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public CrashReportSender setContext(Context context) {
        this.context = context;
        return this;
    }

    public CrashReportSender setUserStrategy(UserStrategy userStrategy) {
        this.userStrategy = userStrategy;
        return this;
    }

    public CrashReportSender setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public CrashReportSender
    setCustomParams(JSONObject customParams) {
        this.customParams = customParams;
        return this;
    }

    public final void run() {
        // The lock is taken before any work and released in finally, so an exception inside the
        // try still lets waiting senders proceed.
        sendLock.lock();

        try {
            // Network codes are 1 for Wi-Fi and 3 for mobile data. Anything else is 0: no
            // connectivity service, no active or available network, or another network type. Only
            // code 3 changes behaviour below.
            int network;
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if ((ni != null) && ni.isAvailable()) {
                    int networkType = ni.getType();

                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        network = 1;
                    } else {
                        if (networkType == ConnectivityManager.TYPE_MOBILE) {
                            network = 3;
                        } else {
                            network = 0;
                        }
                    }
                } else {
                    network = 0;
                }
            } else {
                network = 0;
            }

            SendRecorder sendRecorder = new SendRecorder(context);
            // Example: on Wi-Fi (1) the mobile limit is not consulted at all. On mobile data (3)
            // the send goes ahead only while isMobileLimitReached is false.
            if (network != 3 || !sendRecorder.isMobileLimitReached()) {
                // A report the recorder already knows as sent is skipped entirely, without
                // building or caching a payload.
                if (!sendRecorder.isDuplicate(this.report)) {
                    Thread.currentThread().getName();
                    // The body is kept in the field so that cacheIfPending, whether called here or
                    // by another caller, can persist it if the post fails.
                    this.payload = buildRequestBody(this.report);
                    // An empty payload (building failed) is not posted, nor cached by
                    // cacheIfPending. If the post fails, cacheIfPending caches the payload.
                    if (this.payload.equals("") || !ReportHttp.post(this.payload, Constants.REPORT_URL, this.encrypt)) {
                        // 没发成功, 保存本地
                        cacheIfPending();
                    } else {
                        // 发送成功
                        this.needSend = false;
                        // Marking and traffic counting happen only after a successful post. The
                        // traffic added is the payload's character length.
                        sendRecorder.markSent(this.report);
                        if (network == 3) {
                            sendRecorder.addMobileTraffic(this.payload.length());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and ends this attempt. Whether the payload was cached
            // depends on how far run had got.
            e.printStackTrace();
        } finally {
            sendLock.unlock();
        }
    }

    /**
     * 构建anr信息
     *
     * @param context context
     * @param report report
     * @return JSONObject
     */
    private static JSONObject buildAnrExtras(Context context, CrashReport report) {
        // All puts share one try, so a failure stops the remaining keys but still returns the
        // partly filled object. A null anrTrace leaves its key out, because org.json removes a key
        // put with null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ThreadInfo", report.getThreadInfo());
            jsonObject.put("Syslog", LogCollector.getSyslog(context));
            jsonObject.put("AnrMessage", report.getAnrMessage());
            jsonObject.put("AnrTrace", report.getAnrTrace());
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    private static String findChannel(Context ctx) {
        // The manifest meta-data keys are tried in this order, and the first non-empty value wins.
        // If none is set, the channel is empty.
        String[] keys = new String[]{"UMENG_CHANNEL", "TD_CHANNEL_ID", "CHANNEL"};
        for (int index = 0; index < keys.length; ++index) {
            String value = AppInfoUtil.getMetaData(ctx, keys[index]);
            if (!CommonUtil.isEmpty(value)) {
                return value;
            }
        }

        return "";
    }

    private JSONObject buildExtraInfo(Context context) {

        String channel = "";

        // 用户自定义的用户id
        String userId = "";
        String userTag = "";

        // 用户场景
        String scene = "";
        // 用户日志
        String userLog = "";
        // Without a user strategy every user field stays empty, and the channel falls back to the
        // manifest lookup below.
        if (userStrategy != null) {
            channel = userStrategy.getChannel();
            userId = userStrategy.getUserId();
            userTag = userStrategy.getUserTag();
            scene = userStrategy.getScene();
            userLog = userStrategy.getTrackLog();
        }

        // Focus is 1 in the foreground and 0 in the background. It stays 1 when no activity
        // monitor is registered.
        int focus = 1;
        ActivityStatusMonitor activityMonitor = CrashHandler.getInstance().getActivityStatusMonitor();
        if (activityMonitor != null) {
            focus = !activityMonitor.isInBackground()?1:0;//返回0，1的反转值。
            ActivityStatusMonitor.update(context);
        }

        // 渠道id
        if (CommonUtil.isEmpty(channel)) {
            channel = findChannel(context);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Channel", channel);
            jsonObject.put("UserId", userId);
            jsonObject.put("UserTag", userTag);
            jsonObject.put("Scene", scene);
            jsonObject.put("UserLog", userLog);
            jsonObject.put("Focus", focus);
        } catch (Exception e) {

        }

        // The returned object is used as is. Its string form is not needed here.
        jsonObject.toString();
        return jsonObject;
    }

    private JSONObject buildUserParam() {
        JSONObject jsonObject = new JSONObject();
        // With no strategy, an empty JSON object is sent as userParam.
        if (userStrategy != null) {
            jsonObject = userStrategy.getUserDefineParam();
        }

        return jsonObject;
    }

    /**
     * 构建数据包。
     *
     * @param report crash
     * @return String
     */
    private String buildReportData(CrashReport report) {
        JSONObject jsonObject = new JSONObject();
        String reportData = "";
        try {
            Context context = this.context;
            String appname = AppInfoUtil.getAppName(context);

            // A user strategy is required here. If none is set, this throws, the catch returns the
            // empty string, and buildRequestBody then produces no body.
            String appversion = userStrategy.getAppVersion(context);
            String packageName = context.getPackageName();

            // Crash text goes through CommonUtil.truncate with a limit of 98304 (96 × 1024) before
            // it enters the JSON.
            final int maxSize = 98304;//96*1024
            String crashinfo = CommonUtil.truncate(report.getCrashInfo(), maxSize);
            jsonObject.put("crashinfo", crashinfo);
            jsonObject.put("appname", appname);
            jsonObject.put("version", appversion);
            jsonObject.put("packagename", packageName);
            jsonObject.put("tag", report.getTag());
            jsonObject.put("exceptiontype", report.getExceptionType());
            jsonObject.put("crashinfoExtends", buildAnrExtras(context, report));
            jsonObject.put("machineInfo", MachineInfo.collect(context, CrashHandler.getInstance().getStartTime()));
            jsonObject.put("extraInfo", buildExtraInfo(context));
            jsonObject.put("userParam", buildUserParam());
            // The key keeps its name, but its value is the filtered custom params from
            // buildCustomParams.
            jsonObject.put("sdkversion", buildCustomParams());
            // Any exception while building drops the whole data section, and reportData stays
            // empty.
            reportData = CommonUtil.encode(jsonObject.toString());
        } catch (Exception ignored) {
        }

        return reportData;
    }

    private String buildRequestBody(CrashReport report) {
        String requestBody = "";
        try {
            Map map = new HashMap<>();
            // The head uses the strategy's app ID, not the appKey field. appKey is only passed to
            // ReportCache when caching.
            String appKey = userStrategy.getAppID(context);

            String head = ReportHttp.buildHead(appKey, true);
            map.put("head", head);
            // Breadcrumbs store only sizes, e.g. "head:120" for a 120-character head, never the
            // content.
            recordBreadcrumb("head:" + head.length());

            String data = buildReportData(report);
            boolean ok = true;
            // Empty data means buildReportData failed. No body is then built, and run treats the
            // send as failed; since the payload is empty, nothing is cached.
            if (!data.equals("")) {
                map.put("data", data);
                recordBreadcrumb("data:" + data.length());
                // Breadcrumbs hold the sizes recorded here and are passed on only for an OOM
                // that mentions bugrpt (checked on the truncated crashinfo).
                flushBreadcrumbs(CommonUtil.truncate(report.getCrashInfo(), 98304));
            } else {
                ok = false;
            }

            if (ok) {
                // Both entries are encoded together by ReportHttp using UTF-8. Any exception
                // leaves requestBody empty.
                requestBody = ReportHttp.encodeParams(map, "UTF-8");
            }
        } catch (Exception ignored) {
        }
        return requestBody;
    }

    private JSONObject buildCustomParams() {
        JSONObject readyParam = new JSONObject();
        // Only String values are kept, each rewritten as key:value. Example: {"a":"1","b":2}
        // becomes {"a":"a:1"}, because the number under b is dropped.
        Iterator<String> keyIterator = customParams.keys();
        try {
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object val = customParams.get(key);
                if (val instanceof String) {
                    readyParam.put(key, key + ":" + val);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return readyParam;
    }

    // 记录面包屑
    private void recordBreadcrumb(String breadcrumb) {
        try {
            // Failures while recording are swallowed so that building the request is never
            // interrupted.
            if (breadcrumbs != null) {
                breadcrumbs.add(breadcrumb);
            }
        } catch (Exception ignore) {
        }
    }

    // crashinfo与本sdk相关，且是OOM情况下，则留下面包屑。
    private void flushBreadcrumbs(String crashinfo) {
        try {
            // Both markers must appear in the crash text. An OutOfMemoryError whose text has no
            // bugrpt reference leaves no breadcrumbs.
            if (crashinfo.contains("java.lang.OutOfMemoryError") && crashinfo.contains("bugrpt")) {
                for (Object obj : breadcrumbs) {
                    CrashHandler.leaveBreadcrumb((String) obj);
                }
            }
        } catch (Exception ignore) {
        }
    }

}
