/*
 * Gson adapter that picks the concrete ArgumentsData class for an incoming JSON object by checking
 * which argument key it carries. On output, it writes any ArgumentsData through the context using
 * the object's runtime class.
 */
package com.alvavia.lib.rest.tasks.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ArgumentsDataDeserializer implements JsonDeserializer<ArgumentsData>, JsonSerializer<ArgumentsData> {

    /**
     * An anonymous TypeToken keeps the Map<String, String> type arguments, which a plain class
     * literal would lose.
     */
    private Type mapType = new TypeToken<Map<String, String>>() {
    }.getType();

    @Override
    public ArgumentsData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Throws IllegalStateException if the JSON is not an object.
        JsonObject jo = json.getAsJsonObject();
        // Keys are tested in this order, so an object with both ranges and credentials becomes
        // IPRangeArgumentsData. A key whose JSON value is null still counts as present.
        if (jo.get("ranges") != null) {
            return context.deserialize(json, IPRangeArgumentsData.class);
        } else if (jo.get("credentials") != null) {
            return context.deserialize(json, CredentialArgumentsData.class);
        } else if (jo.get("device_ids") != null) {
            return context.deserialize(json, DeviceArgumentsData.class);
        } else {
            // With none of the three keys, the whole object is read as flat string pairs into
            // firmwareMap; for example, {"a":"1"} gives a map from a to 1.
            FirmwareArgumentsData data = new FirmwareArgumentsData();
            data.firmwareMap = context.deserialize(json, mapType);
            return data;
        }
    }

    @Override
    public JsonElement serialize(ArgumentsData src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src);
    }
}
