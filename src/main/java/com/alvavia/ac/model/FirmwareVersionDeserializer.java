/*
 * Turns a JSON object back into a FirmwareVersion by reparsing its version string, so the other
 * serialized fields are ignored.
 */
package com.alvavia.ac.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class FirmwareVersionDeserializer implements JsonDeserializer<FirmwareVersion> {
	@Override
	public FirmwareVersion deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		String str = element.getAsJsonObject().get("firmwareVersionString").getAsString();
		
		// May return a cached shared instance, or null when the string does not parse.
		return FirmwareVersion.parse2(str);
	}
}
