// Stand-in for the NetEase IM SDK's AbortableFuture: a pending request that can be abandoned.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
