// Stand-in for the NetEase IM SDK's EventSubscribeService: subscribing to other accounts' events.
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public interface EventSubscribeService {
    /** Answers the publishers that could not be subscribed to. */
    InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request);
}
