/*
 * Gson adapter that reads a JSON element as a String. A conversion error is logged and becomes
 * null, so the parse does not fail.
 */
package com.melvaza.stalls.util.gson;

import com.melvaza.stalls.util.VLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringJsonDeserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A number primitive such as 12 comes back as "12". An object element throws, and the
            // catch block returns null.
            return jsonElement.getAsString();
        }catch (Exception ex){
            VLog.log("StringJsonDeserializer-deserialize-error:"+(jsonElement != null ? jsonElement.toString() : ""));
            return null;
        }
    }
}
