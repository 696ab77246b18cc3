/*
 * Formats dates for Gson as UTC text; for example, the epoch gives 1970-01-01T00:00:00Z.
 */
package com.alvavia.lib.rest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Writes dates as ISO-8601 text in UTC.
 */
public class JsonDateSerializer implements JsonSerializer<Date> {
	@Override
	public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
		// A new format is made on each call because SimpleDateFormat is not thread-safe. The Z is
		// a literal character, which is correct only because the zone is set to UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new JsonPrimitive(format.format(date));
	}
}
