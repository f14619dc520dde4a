/*
 * Gson adapter that reads a JSON element as a Float. A conversion error is logged and becomes
 * 0.0f, so the parse does not fail.
 */
package com.melvaza.stalls.util.gson;

import com.melvaza.stalls.util.VLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FloatJsonDeserializer implements JsonDeserializer<Float> {
    @Override
    public Float deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A string such as "1.5" parses to 1.5f. A string such as "abc" throws and is returned
            // as 0.0f by the catch block.
            return jsonElement.getAsFloat();
        }catch (Exception ex){
            VLog.log("FloatJsonDeserializer-deserialize-error:"+(jsonElement != null ? jsonElement.toString() : ""));
            return Float.valueOf(0.0f);
        }
    }
}
