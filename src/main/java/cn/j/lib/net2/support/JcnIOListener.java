/*
 * Implemented by callers of asynchronous loads; each use picks the result type.
 */
package cn.j.lib.net2.support;

/**
 * Callback of an asynchronous load: the result, or the error that stopped it.
 */
public interface JcnIOListener<T> {

    void onComplete(T result);

    void onError(Throwable e);
}
