/*
 * Carries an arbitrary JSON object through Gson: the adapter keeps whatever object is parsed as
 * fields, and on output writes those keys followed by BaseRequest's own fields.
 */
package cn.j.lib.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Body of api/startConfig: every field of the JSON that Unity passes to requestStartConfig, plus clientEnv.
 */
@JsonAdapter(StartConfigRequestData.Adapter.class)
public class StartConfigRequestData extends BaseRequest {

    /**
     * Starts empty, so an instance built with new serializes to the BaseRequest fields alone.
     */
    private JsonObject fields = new JsonObject();

    static class Adapter implements JsonSerializer<StartConfigRequestData>, JsonDeserializer<StartConfigRequestData> {

        @Override
        public StartConfigRequestData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            StartConfigRequestData data = new StartConfigRequestData();
            // Stores the parsed object itself, not a copy; getAsJsonObject throws
            // IllegalStateException when the JSON is not an object.
            data.fields = json.getAsJsonObject();
            return data;
        }

        @Override
        public JsonElement serialize(StartConfigRequestData data, Type type, JsonSerializationContext context) {
            // Copied first, so adding the inherited keys never changes fields and serializing
            // twice gives the same body.
            JsonObject body = data.fields.deepCopy();
            // Asking for BaseRequest.class rather than the runtime type keeps Gson from calling
            // this adapter again; each inherited key then replaces a same-named key, so a
            // clientEnv in Unity's JSON is overwritten.
            for (Map.Entry<String, JsonElement> entry : context.serialize(data, BaseRequest.class).getAsJsonObject().entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            return body;
        }
    }
}
