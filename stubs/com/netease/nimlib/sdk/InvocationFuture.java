// Stand-in for the NetEase IM SDK's InvocationFuture: a pending request that takes a callback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
