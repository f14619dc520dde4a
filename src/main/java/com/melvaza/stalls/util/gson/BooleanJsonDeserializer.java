/*
 * Gson adapter that reads a JSON element as a Boolean. A conversion error is logged and becomes
 * false, so the parse does not fail.
 */
package com.melvaza.stalls.util.gson;

import com.melvaza.stalls.util.VLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanJsonDeserializer implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A null element also ends up in the catch block, and the log line then has an empty
            // suffix.
            return jsonElement.getAsBoolean();
        }catch (Exception ex){
            VLog.log("BooleanJsonDeserializer-deserialize-error:"+(jsonElement != null ? jsonElement.toString() : ""));
            return false;
        }
    }
}
