/*
 * An OkHttp interceptor that logs each call as two messages: the request (method, URL, headers,
 * body) before it is sent, and the status, elapsed milliseconds, URL, request body and response
 * body after it returns. Both bodies are decoded with the charset from their Content-Type, or
 * UTF-8 when none is given. The request and response are passed on unchanged, and the response
 * body is read from a copy, so later readers still get every byte.
 */
package cn.j.lib.net2.support;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 日志拦截器,可以拿到请求参数和返回结果
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Receives both messages from each call: the request goes to w and the response goes to i.
     */
    private final Logger logger;                         // 日志输出对象


    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 日志输出
     * @param logger
     */
    public LoggingInterceptor(Logger logger) {

        this.logger = logger;
    }

    /**
     * The request body is read before chain.proceed and then reused in the response message, so
     * both messages show the same text.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String reqBody = "";

        RequestBody requestBody = request.body();
        if (requestBody != null) {
            // writeTo copies the body into a local Buffer, so it can be read as text while the
            // request object itself is passed on as it was.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // charset(UTF8) returns the charset named in Content-Type, or UTF8 when no charset
                // parameter is present.
                charset = contentType.charset(UTF8);
            }
            reqBody = buffer.readString(charset);
        }


        logger.w(String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s",

                request.method(), request.url(), request.headers(), reqBody));


        // 开始时间
        final long startTime = System.nanoTime();
        // The timer covers only this call, meaning the rest of the chain plus the network round
        // trip.
        Response response = chain.proceed(request);
        // 时间差
        final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        //获取响应数据
        String responseBodyString = "";
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes makes the source load the whole body into its buffer
            // before it is read.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    // An unknown charset name leaves charset at UTF8, so the body is still logged.
                    e.printStackTrace();
                }
            }
            // Reading from a clone leaves the source buffer full, so the caller's ResponseBody can
            // still be consumed in full.
            responseBodyString = buffer.clone().readString(charset);
        }

        logger.i(String.format("收到响应 %s %s %sms\n请求url：%s\n请求body：%s\n响应body：%s",

                response.code(),
                response.message(), tookMs,
                response.request().url(),
                reqBody,
                responseBodyString));

        return response;
    }

    /**
     * Five levels are declared, but intercept calls only w and i.
     */
    public interface Logger {
        void i(String message);

        void e(String message);

        void w(String message);

        void d(String message);

        void v(String message);
    }
}
