// Stand-in for the NetEase IM SDK's SystemMessageService: the locally kept system messages.
package com.netease.nimlib.sdk.msg;

public interface SystemMessageService {
    void clearSystemMessages();
}
