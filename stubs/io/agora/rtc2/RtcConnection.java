// Stand-in for Agora's io.agora.rtc2.RtcConnection (Agora RTC 4.x): a channel and the local uid in it,
// for the multi-channel calls of RtcEngineEx.java.
package io.agora.rtc2;

public class RtcConnection {
    public String channelId;
    public int localUid;
}
