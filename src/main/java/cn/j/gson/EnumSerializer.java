package cn.j.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 枚举的Gson适配：Unity传枚举序号（C#枚举是int），Java端传枚举名，两种都能解析；输出枚举名
 */
public class EnumSerializer implements JsonSerializer<Enum<?>>, JsonDeserializer<Enum<?>> {

    @Override
    public JsonElement serialize(Enum<?> src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.name());
    }

    @Override
    public Enum<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Enum<?>[] values = (Enum<?>[]) ((Class<?>) typeOfT).getEnumConstants();
        String text = json.getAsString();
        for (Enum<?> value : values) {
            if (value.name().equals(text)) {
                return value;
            }
        }
        // Otherwise the number, sent as 2 or "2"; unknown values give null as Gson's own adapter does.
        try {
            int index = Integer.parseInt(text.trim());
            return index >= 0 && index < values.length ? values[index] : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
