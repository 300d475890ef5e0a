// Stand-in for Agora's io.agora.rtc2.ChannelMediaOptions (Agora RTC 4.x): what a connection publishes
// and subscribes; null leaves a setting as it is. See RtcEngine.java.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer clientRoleType;
    public Integer channelProfile;
    public Boolean publishMicrophoneTrack;
    public Boolean publishCameraTrack;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Boolean enableAudioRecordingOrPlayout;
    /** Taken by updateChannelMediaOptions(Ex) to renew the connection's token. */
    public String token;
}
