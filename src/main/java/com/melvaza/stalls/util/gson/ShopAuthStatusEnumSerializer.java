/*
 * Converts ShopAuthStatusEnum to and from the number its getValue() returns, so in JSON the status
 * is that number and not the constant's name.
 */
package com.melvaza.stalls.util.gson;

import com.melvaza.stalls.model.enums.ShopAuthStatusEnum;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ShopAuthStatusEnumSerializer implements JsonSerializer<ShopAuthStatusEnum>, JsonDeserializer<ShopAuthStatusEnum> {
    @Override
    public ShopAuthStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The first constant in declaration order whose value equals the element wins. An
        // unmatched number gives null, and non-numeric input throws from getAsInt, which is not
        // caught here.
        for (ShopAuthStatusEnum e : ShopAuthStatusEnum.values()) {
            if (e.getValue() == json.getAsInt()) {
                return e;
            }
        }

        return null;
    }

    @Override
    public JsonElement serialize(ShopAuthStatusEnum src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
