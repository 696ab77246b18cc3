/*
 * Serializes any object by wrapping it in an ElementWrapper and handing that to the Gson context.
 * It deserializes the other way: it reads a class name from the "type" field, loads that class,
 * checks it against the requested type, and then lets the context decode the "element" object as
 * that class. Failures inside the main try block are rethrown as one DeserializationException.
 */
package com.alvavia.lib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import unnamed.DeserializationException;

public class JsonElementAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
	@Override
	public JsonElement serialize(Object src, Type typeOfSrc,
			JsonSerializationContext context) {
		return context.serialize(new ElementWrapper(src));
	}
	
	@Override
	public Object deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		JsonObject wrapper = json.getAsJsonObject();
		// These two reads sit outside the try block. A non-primitive "type" value throws
		// ClassCastException here, and a missing one throws NullPointerException on the next line,
		// and neither is converted.
		JsonPrimitive typeName = (JsonPrimitive) wrapper.get("type");
		String className = typeName.getAsString();
		try {
			Class c;
			try {
				// The false argument loads the class without running its static initializers, and
				// this class's own loader resolves the name.
				c = Class.forName(className, false, JsonElementAdapter.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new JsonParseException(e);
			}
			// Only the raw type is compared. For example, a requested List<String> accepts any
			// class that implements List.
			Class<?> expectedType = TypeToken.get(typeOfT).getRawType();
			if (!expectedType.isAssignableFrom(c)) {
				throw new JsonParseException("Type " + className + " is not assignable to " + expectedType.getName());
			}
			JsonElement element = json.getAsJsonObject().getAsJsonObject("element");
			return context.deserialize(element, c);
		} catch (Exception e) {
			DeserializationException de = new DeserializationException(e.getMessage());
			de.setStackTrace(e.getStackTrace());
			throw de;
		}
	}
}
