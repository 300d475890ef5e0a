/*
 * Each call returns a new client with its own connection pool, so requests share connections only
 * when the caller keeps one instance.
 */
package cn.j.lib.net2.support;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient of HttpApi: every request and reply logged, host names resolved by JcnDns.
 */
public class HttpClient {

    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor(new LoggerImpl()))
                .dns(new JcnDns())
                .build();
    }
}
