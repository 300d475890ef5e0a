/*
 * Retrofit uses the first factory that returns a converter, and this one returns one for every
 * reply and body type, so a factory added after it is never asked. A String reply skips Gson; any
 * other reply is streamed through the Gson adapter for its type, and every body becomes its Gson
 * JSON.
 */
package cn.j.lib.net2.support;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for HttpApiService: request models go out as JSON; a reply is parsed into the
 * declared type, except String, which gets the body text as it is (an upload's reply may be empty
 * or not JSON).
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson = new Gson();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            // ResponseBody.string reads the whole body as text and closes it, so an empty reply
            // gives an empty string, not a parse error.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        // Looked up once, when Retrofit builds the converter for a method, not for each reply.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            try {
                return adapter.fromJson(value.charStream());
            } finally {
                // Closed in finally so the connection is released even when parsing throws.
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // A String body also goes through Gson, so it is sent as a quoted JSON string.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(MEDIA_TYPE, gson.toJson(value));
    }
}
