// Stand-in for Agora's io.agora.rtc2.RtcEngine (Agora RTC 4.x voice engine). The real engine is a
// native library talking to Agora's cloud voice service, which can't run on the JVM. This one keeps
// the channels, users, tokens and microphones of every engine of this process (RtcEngineEx.java) and
// answers through the event handler on the main thread, as the engine would; no audio is carried.
package io.agora.rtc2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RtcEngine {
    private static final List<RtcEngineEx> engines = new ArrayList<>();

    /** Fails, as the engine does, without a context, an app id or a handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || handler == null) {
            throw new Exception("RtcEngine.create: invalid app id, context or handler");
        }
        RtcEngineEx engine = new RtcEngineEx(handler);
        engines.add(engine);
        return engine;
    }

    /** Destroys every engine of this process, leaving their channels. */
    public static synchronized void destroy() {
        for (RtcEngineEx engine : engines) {
            engine.release();
        }
        engines.clear();
    }
}
