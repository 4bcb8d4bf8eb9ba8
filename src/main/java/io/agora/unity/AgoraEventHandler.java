/*
 * Forwards RTC engine callbacks to native code as single tab-separated strings. Each override
 * builds a message whose first field is an event name and whose remaining fields are the
 * callback's arguments in order, then passes it to the native sendMessage. Booleans are sent as 1
 * or 0, stats objects are flattened field by field, and the volume callback writes a count
 * followed by uid/volume pairs. The event names are the strings the native side receives, and
 * several differ from the Java method names, so renaming one changes the message format.
 */
package io.agora.unity;

import io.agora.rtc.IRtcEngineEventHandler;

public class AgoraEventHandler
    extends IRtcEngineEventHandler
{
    public static final String TAG = "AgoraEventHandler";

    private int networkQuality = 0;

    /**
     * For example, channel "lobby", uid 1001 and elapsed 350 produce
     * "onJoinChannelSuccess\tlobby\t1001\t350".
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        String msg = new String();
        msg += "onJoinChannelSuccess";       msg += "\t";
        msg += channel;                      msg += "\t";
        msg += uid;                          msg += "\t";
        msg += elapsed;
        sendMessage(msg);
    }

    /**
     * Sends the name "onRejoinedChannel", not the Java method name.
     */
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        String msg = new String();
        msg += "onRejoinedChannel";          msg += "\t";
        msg += channel;                      msg += "\t";
        msg += uid;                          msg += "\t";
        msg += elapsed;
        sendMessage(msg);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        String msg = new String();
        msg += "onClientRoleChanged";        msg += "\t";
        msg += oldRole;                      msg += "\t";
        msg += newRole;
        sendMessage(msg);
    }

    @Override
    public void onWarning(int err) {
        String msg = new String();
        msg += "onWarning";                  msg += "\t";
        msg += err;
        sendMessage(msg);
    }

    @Override
    public void onError(int err) {
        String msg = new String();
        msg += "onError";                    msg += "\t";
        msg += err;
        sendMessage(msg);
    }

    /**
     * Sends the name "onApiExecuted", with the API string followed by its error code.
     */
    @Override
    public void onApiCallExecuted(String api, int err) {
        String msg = new String();
        msg += "onApiExecuted";              msg += "\t";
        msg += api;                          msg += "\t";
        msg += err;
        sendMessage(msg);
    }

    @Override
    public void onCameraReady() {
        String msg = new String();
        msg += "onCameraReady";
        sendMessage(msg);
    }

    @Override
    public void onVideoStopped() {
        String msg = new String();
        msg += "onVideoStopped";
        sendMessage(msg);
    }

    /**
     * Maps quality codes 1 to 6 onto the strings "5" down to "0", so a higher code gives a lower
     * number; any other code gives "unknown".
     */
    static String getQualityDesc(int quality) {
        String qualityStr = "unknown";
        // Worked example: 3 gives "3", 5 gives "1", 6 gives "0" and 0 gives "unknown".
        switch(quality)
        {
            case 6:
                qualityStr = "0";
                break;
            case 1:
                qualityStr = "5";
                break;
            case 2:
                qualityStr = "4";
                break;
            case 3:
                qualityStr = "3";
                break;
            case 4:
                qualityStr = "2";
                break;
            case 5:
                qualityStr = "1";
                break;
        }
        return qualityStr;
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        String msg = new String();
        msg += "onAudioQualityOfPeer";       msg += "\t";
        msg += uid;                          msg += "\t";
        msg += quality;                      msg += "\t";
        msg += delay;                        msg += "\t";
        msg += lost;
        sendMessage(msg);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        String msg = new String();
        msg += "onLeftChannel";              msg += "\t";
        msg += stats.totalDuration;          msg += "\t";
        msg += stats.txBytes;                msg += "\t";
        msg += stats.rxBytes;                msg += "\t";
        msg += stats.txAudioKBitRate;        msg += "\t";
        msg += stats.rxAudioKBitRate;        msg += "\t";
        msg += stats.txVideoKBitRate;        msg += "\t";
        msg += stats.rxVideoKBitRate;        msg += "\t";
        msg += stats.users;
        sendMessage(msg);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        String msg = new String();
        msg += "onReportRtcStats";           msg += "\t";
        msg += stats.totalDuration;          msg += "\t";
        msg += stats.txBytes;                msg += "\t";
        msg += stats.rxBytes;                msg += "\t";
        msg += stats.txAudioKBitRate;        msg += "\t";
        msg += stats.rxAudioKBitRate;        msg += "\t";
        msg += stats.txVideoKBitRate;        msg += "\t";
        msg += stats.rxVideoKBitRate;        msg += "\t";
        msg += stats.users;
        sendMessage(msg);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        String msg = new String();
        int length = speakers.length;
        msg += "onReportAudioVolumeIndications"; msg += "\t";
        msg += length;                           
        for(int i = 0; i < length; ++i)
        {
            AudioVolumeInfo item = speakers[i];
            msg += "\t";
            msg += item.uid;                     msg += "\t";
            msg += item.volume;
        }
        msg += "\t";
        msg += totalVolume;
        sendMessage(msg);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality)
    {
        String msg = new String();

        msg += "onNetworkQualityOfPeer";     msg += "\t";
        msg += uid;                          msg += "\t";
        msg += txQuality;                    msg += "\t";
        msg += rxQuality;
        sendMessage(msg);
    }

    @Override
    public void onLastmileQuality(int quality) {
        String msg = new String();
        msg += "onLastMileQuality";          msg += "\t";
        msg += quality;
        sendMessage(msg);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        String msg = new String();
        msg += "onUserJoined";               msg += "\t";
        msg += uid;                          msg += "\t";
        msg += elapsed;
        sendMessage(msg);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        String msg = new String();
        msg += "onUserOffline";              msg += "\t";
        msg += uid;                          msg += "\t";
        msg += reason;
        sendMessage(msg);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        String msg = new String();
        msg += "onAudioMutedByPeer";         msg += "\t";
        msg += uid;                          msg += "\t";
        msg += (muted?1:0);
        sendMessage(msg);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        String msg = new String();
        msg += "onVideoMutedByPeer";         msg += "\t";
        msg += uid;                          msg += "\t";
        msg += (muted?1:0);
        sendMessage(msg);
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        String msg = new String();
        msg += "onVideoEnabledByPeer";       msg += "\t";
        msg += uid;                          msg += "\t";
        msg += (enabled?1:0);
        sendMessage(msg);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        String msg = new String();
        msg += "onRemoteVideoStats";         msg += "\t";
        msg += stats.uid;                    msg += "\t";
        msg += stats.delay;                  msg += "\t";
        msg += stats.width;                  msg += "\t";
        msg += stats.height;                 msg += "\t";
        msg += stats.receivedBitrate;        msg += "\t";
        msg += stats.receivedFrameRate;      msg += "\t";
        msg += stats.rxStreamType;
        sendMessage(msg);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        String msg = new String();
        msg += "onLocalVideoStats";          msg += "\t";
        msg += stats.sentBitrate;            msg += "\t";
        msg += stats.sentFrameRate;
        sendMessage(msg);
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        String msg = new String();
        msg += "onFirstRemoteVideoFrameRendered"; msg += "\t";
        msg += uid;                               msg += "\t";
        msg += width;                             msg += "\t";
        msg += height;                            msg += "\t";
        msg += elapsed;
        sendMessage(msg);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        String msg = new String();
        msg += "onFirstLocalVideoFrame";          msg += "\t";
        msg += width;                             msg += "\t";
        msg += height;                            msg += "\t";
        msg += elapsed;
        sendMessage(msg);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        String msg = new String();
        // Sends the name "onFirstRemoteVideoFrameDecoded"; onFirstRemoteVideoFrame above uses
        // "...Rendered" with the same four fields.
        msg += "onFirstRemoteVideoFrameDecoded";  msg += "\t";
        msg += uid;                               msg += "\t";
        msg += width;                             msg += "\t";
        msg += height;                            msg += "\t";
        msg += elapsed;
        sendMessage(msg);
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        String msg = new String();
        msg += "onVideoSizeChanged";              msg += "\t";
        msg += uid;                               msg += "\t";
        msg += width;                             msg += "\t";
        msg += height;                            msg += "\t";
        msg += rotation;
        sendMessage(msg);
    }

    @Override
    public void onConnectionLost() {
        String msg = new String();
        msg += "onConnectionLost";
        sendMessage(msg);
    }

    @Override
    public void onConnectionInterrupted() {
        String msg = new String();
        msg += "onConnectionInterrupted";
        sendMessage(msg);
    }

    @Override
    public void onRefreshRecordingServiceStatus(int status) {
        String msg = new String();
        msg += "onRefreshRecordingServiceStatus"; msg += "\t";
        msg += status;
        sendMessage(msg);
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached)  {
        String msg = new String();
        msg += "onStreamMessageError";            msg += "\t";
        msg += uid;                               msg += "\t";
        msg += streamId;                          msg += "\t";
        msg += error;                             msg += "\t";
        msg += missed;                            msg += "\t";
        msg += cached;
        sendMessage(msg);
    }

    @Override
    public void onMediaEngineLoadSuccess() {
        String msg = new String();
        msg += "onMediaEngineLoaded";
        sendMessage(msg);
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        String msg = new String();
        msg += "onMediaEngineStartCallSuccess";
        sendMessage(msg);
    }

    @Override
    public void onAudioMixingFinished() {
        String msg = new String();
        msg += "onMediaEngineMixedAudio";
        sendMessage(msg);
    }

    @Override
    public void onRequestChannelKey() {
        String msg = new String();
        msg += "onRequestChannelKey";
        sendMessage(msg);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        String msg = new String();
        msg += "onAudioRouteChanged";
        msg += "\t";
        msg += routing;
        sendMessage(msg);
    }

    /**
     * Implemented in a native library; if that library has not been loaded, every callback above
     * throws UnsatisfiedLinkError.
     */
    private native void sendMessage(String message);
    
}
