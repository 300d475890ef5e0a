/*
 * Detects ANRs of this app and turns them into CrashReports. startMonitoring creates a file
 * observer on the ANR directory, a handler thread, and a watchdog thread. The watchdog calls
 * notifyAnr, which queues the trace path as message MSG_ANR on the handler thread. handleAnr
 * parses the trace file's header, command line and thread blocks, then drops events within 10 s of
 * the previously accepted one using lastAnrTime. It then polls ActivityManager for a
 * not-responding process and, only if that process is this one, sends a report built from the main
 * thread's current stack.
 */
package com.netease.nis.bugrpt.crash.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.crash.CrashReport;
import com.netease.nis.bugrpt.util.CommonUtil;
import com.netease.nis.bugrpt.util.LogCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ANR监控类。
 *
 */
public final class AnrMonitor {

    private static final String ANR_DIR = "/data/anr/";
    /**
     * This is the message code under which a trace path is queued on the handler.
     */
    static final int MSG_ANR = 100;

    public FileObserver observer = null;
    public Context context;
    /**
     * Holds the time in ms of the last accepted ANR. handleAnr uses it to drop repeats within 10 s
     * in either direction.
     */
    public long lastAnrTime = 0;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    /**
     * This is always true here, so startMonitoring always starts the watchdog thread.
     */
    private boolean watchEnabled = true;
    private AnrWatchThread watchThread = null;

    /**
     * 构造函数。
     *
     * @param context Context
     */
    public AnrMonitor(Context context) {
        this.context = context;
    }

    public final void startMonitoring() {
        // The observer is created before the try. If any later step throws, the field is reset to
        // null, but a handler thread that was already started keeps running.
        observer = new AnrFileObserver(this, AnrMonitor.ANR_DIR);
        try {

            // 启动线程;
            handlerThread = new HandlerThread("anr_monitor");
            handlerThread.start();
            handler = new AnrHandler(this, handlerThread.getLooper());

            if (watchEnabled) {
                watchThread = new AnrWatchThread(this);
                watchThread.start();
            }

            if (observer != null) {
                observer.startWatching();
            }
        } catch (Throwable tr) {
            observer = null;
        }
    }

    private void stopMonitoring() {
        try {
            if (observer != null) {
                observer.stopWatching();
                observer = null;
            }

            if (watchThread != null) {
                watchThread.interrupt();
            }

            handlerThread.quit();
            handlerThread = null;
            handler = null;
            context = null;
        } catch (Throwable tr) {
            tr.toString();
        }
    }

    public final void notifyAnr(String anrTraceFile) {
        if (handler != null) {
            // Does nothing until startMonitoring has created the handler. The path travels as the
            // message's object.
            handler.obtainMessage(MSG_ANR, anrTraceFile).sendToTarget();
        }
    }

    protected final void handleAnr(String anrTraceFile) {
        AnrTraceInfo anrTraceInfo = new AnrTraceInfo(this);
        // A missing, unreadable or unparsable trace file ends handling without a report.
        if (!parseTraceFile(anrTraceFile, anrTraceInfo)) {
            return;
        }

        long anrTime = anrTraceInfo.time;
        // A zero trace time falls back to the current time, so the 10 s check still has a value to
        // compare.
        if (anrTime == 0) {
            anrTime = System.currentTimeMillis();
        }

        // 10s内不要重复发送
        if (lastAnrTime != 0 && Math.abs(lastAnrTime - anrTime) < 10000) {
            return;
        }
        lastAnrTime = anrTime;

        // This call can block for up to 21 polls 500 ms apart, roughly 10.5 s, while waiting for
        // the system to list a not-responding process.
        ProcessErrorStateInfo processErrorStateInfo = findProcessInErrorState(context);

        if (processErrorStateInfo != null) {
            // Only the first not-responding process found is checked. If it belongs to another
            // process, nothing is reported.
            if (processErrorStateInfo.pid == Process.myPid()) {
                try {
                    JSONArray threadInfo = LogCollector.getThreadInfo();

                    for (int i = 0; i < threadInfo.length(); i++) {
                        JSONObject threadObject = (JSONObject) threadInfo.get(i);

                        // Threads are chosen by name prefix, so the first thread whose name starts
                        // with main is used.
                        if (!threadObject.getString("name").startsWith("main")) {
                            continue;
                        }

                        String stack = threadObject.getString("stack");

                        String reason = extractReason(processErrorStateInfo);
                        // Example: reason R and shortMsg S give the first line "R:S", followed on
                        // the next lines by the main thread's stack.
                        String anrPrefix = reason + ":" + processErrorStateInfo.shortMsg;
                        String crashMessage = anrPrefix + "\n" + stack;

                        // The report combines the live main-thread stack, the system's long
                        // message, the threads parsed from the trace file, and the same live
                        // thread snapshot.
                        CrashReport crash = (new CrashReport(crashMessage)).setTag("java")
                                .setExceptionType("anr").setAnrMessage(processErrorStateInfo.longMsg)
                                .setAnrTrace(anrTraceInfo.threads).setThreadInfo(threadInfo);

                        CrashHandler.getInstance().asySendReportToServer(crash);
                        // At most one report is sent per ANR, since handling stops after the first
                        // matching thread.
                        return;
                    }
                } catch (JSONException ignored) {

                }

                return;
            }
        }
    }

    /**
     * Reads and discards lines until one fully matches any pattern, trying the patterns in the
     * given order on each line. Returns the matching pattern and the line, or null at end of
     * stream. Lines before the match are consumed and lost.
     */
    private static Object[]
    readUntilMatch(BufferedReader reader, Pattern... patterns) throws IOException {
        String readLine;
        while ((readLine = reader.readLine()) != null) {
            for (Pattern pattern : patterns) {
                if (pattern.matcher(readLine).matches()) {
                    return new Object[]{pattern, readLine};
                }
            }
        }

        return null;
    }

    /**
     * 解析anr.trace文件。
     *
     * @return boolean
     */
    private static boolean parseTraceFile(String traceFilePath, AnrTraceInfo anrTraceInfo) {

        // anrTraceInfo is filled only on full success. Every false return leaves it untouched.
        if (traceFilePath == null) {
            return false;
        }

        File traceFile = new File(traceFilePath);
        if (!traceFile.exists()) {
            return false;
        }

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(traceFile));
            String pidRegex = "-{5}\\spid\\s\\d+\\sat\\s\\d+-\\d+-\\d+\\s\\d{2}:\\d{2}:\\d{2}\\s-{5}";
            String endRegex = "-{5}\\send\\s\\d+\\s-{5}";
            String cmdLineRegex = "Cmd\\sline:\\s(\\S+)";
            // A thread line is a quoted name, an optional "daemon ", then prio=N and tid=N,
            // followed by anything.
            String threadRegex = "\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*";

            Pattern pidPattern = Pattern.compile(pidRegex);
            Pattern endPattern = Pattern.compile(endRegex);
            Pattern cmdLinePattern = Pattern.compile(cmdLineRegex);
            Pattern threadPattern = Pattern.compile(threadRegex);

            // Locale.US keeps the parsing of digits and separators independent of the device
            // locale. The time is interpreted in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            Object[] header = readUntilMatch(reader, pidPattern);

            if (header == null) {
                return false;
            }

            // A header "----- pid P at yyyy-MM-dd HH:mm:ss -----" splits on whitespace into seven
            // parts. The pid is at index 2 and the date and time are at indexes 4 and 5.
            String[] headerParts = header[1].toString().split("\\s");
            long pidVal = Long.parseLong(headerParts[2]);

            StringBuffer timeBuffer = new StringBuffer();
            timeBuffer.append(headerParts[4]).append(" ").append(headerParts[5]);
            long anrTime = dateFormat.parse(timeBuffer.toString()).getTime();
            // Without a Cmd line after the header, the file is rejected and false is returned.
            Object[] match = readUntilMatch(reader, cmdLinePattern);
            if (match != null) {
                Matcher cmdLineMatcher = cmdLinePattern.matcher(match[1].toString());

                // find must run before group. The same pattern already matched the whole line, so
                // it succeeds and group 1 is the first non-space token.
                cmdLineMatcher.find();
                String cmdLine = cmdLineMatcher.group(1);
                JSONArray jsonArray = new JSONArray();

                while (true) {
                    // The thread and end patterns are searched together, so the loop stops at the
                    // end marker of this process's section or at end of file.
                    match = readUntilMatch(reader, threadPattern, endPattern);
                    if (match == null || (match[0] != threadPattern)) {
                        break;
                    }

                    String threadLine = match[1].toString();
                    Matcher nameMatcher = Pattern.compile("\".+\"").matcher(threadLine);

                    nameMatcher.find();
                    String threadName = nameMatcher.group();
                    threadName = threadName.substring(1, threadName.length() - 1);
                    Matcher tidMatcher = Pattern.compile("tid=\\d+").matcher(threadLine);

                    tidMatcher.find();
                    String tid = tidMatcher.group();
                    int id = Integer.parseInt(tid.substring(tid.indexOf("=") + 1));

                    // The stack is the lines that follow the thread line, up to the next blank
                    // line.
                    String stack = readStackBlock(reader);

                    JSONObject jsonObject = new JSONObject();
                    // "id" is the number N of "tid=N" and "name" is without its surrounding quotes.
                    jsonObject.put("id", id);
                    jsonObject.put("name", threadName);
                    jsonObject.put("stack", stack);

                    jsonArray.put(jsonObject);
                }

                // These fields are set only after every block has been parsed, so a parse
                // exception never leaves partial data behind.
                anrTraceInfo.time = anrTime;
                anrTraceInfo.pid = pidVal;
                anrTraceInfo.cmdLine = cmdLine;
                anrTraceInfo.threads = jsonArray;
                return true;
            }

            try {
                reader.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            return false;
        } catch (Exception ex) {
            ex.toString();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

        }
    }

    /**
     * 读一个tid的调用栈
     *
     * @return String
     */
    private static String readStackBlock(BufferedReader reader) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        String text;
        while ((text = reader.readLine()) != null) {
            // A blank or whitespace-only line ends the block and is consumed. End of file also
            // ends it.
            if (text.trim().length() <= 0) {
                break;
            }

            // Each stack line is stored with a trailing newline, so the result can be joined
            // directly after another line.
            stringBuffer.append(text + '\n');
        }

        return stringBuffer.toString();
    }

    /**
     * 返回ANR的类型。
     *
     * @return String
     */
    private static String extractReason(ProcessErrorStateInfo processErrorStateInfo) {
        String longMsg = processErrorStateInfo.longMsg;

        String reason = "";
        int i;
        int nextNewLine;

        // The reason is the text after "Reason: " up to the next newline; i + 8 skips those eight
        // characters. If longMsg is null or lacks either marker, shortMsg is used instead.
        if (longMsg == null
                || (i = longMsg.indexOf("Reason: ")) == -1
                || (nextNewLine = longMsg.indexOf("\n", i + 1)) == -1) {
            reason = "";
        } else {
            reason = longMsg.substring(i + 8, nextNewLine);
        }

        if (reason.equals("")) {
            reason = processErrorStateInfo.shortMsg;
        }

        i = reason.indexOf("(");
        // Everything from the first "(" on is removed and the rest trimmed. Example: "Foo timed
        // out (detail)" becomes "Foo timed out".
        if (i != -1) {
            reason = reason.substring(0, i).trim();
        }

        return reason;
    }

    /**
     * 返回处于ANR状态的进程信息。
     *
     * @return ProcessErrorStateInfo
     */
    private static ProcessErrorStateInfo
    findProcessInErrorState(Context context) {
        if (context != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                if (activityManager != null) {
                    // counter runs from 0 to 20 inclusive, which gives 21 polls before giving up
                    // with null.
                    long maxRetries = 20;
                    long counter = 0;

                    do {
                        List<ProcessErrorStateInfo> processErrorStateInfoList = activityManager.getProcessesInErrorState();

                        if (processErrorStateInfoList != null) {
                            Iterator<ProcessErrorStateInfo> iterator = processErrorStateInfoList.iterator();

                            while (iterator.hasNext()) {
                                ProcessErrorStateInfo next = iterator.next();
                                // Only NOT_RESPONDING entries count. Other error states in the
                                // list, such as crashes, are skipped.
                                if (next.condition == ProcessErrorStateInfo.NOT_RESPONDING) {
                                    return next;
                                }
                            }
                        }

                        CommonUtil.sleep(500L);

                        counter++;
                    } while (counter <= maxRetries);

                }
            } catch (Exception ex) {
                // Any exception ends the search, and the method returns null.
                ex.getMessage();
            }
        }

        return null;
    }
}
