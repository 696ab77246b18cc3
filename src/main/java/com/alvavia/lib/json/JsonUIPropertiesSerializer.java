/*
 * Turns a JSON object into a HashMap of its entries. Numeric primitives become Integer or Float,
 * and every other value is decoded by the context as a plain Object. Serializing passes the map
 * straight back to the context.
 */
package com.alvavia.lib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonUIPropertiesSerializer implements JsonDeserializer<Map<String, Object>>, JsonSerializer<Map<String, Object>> {
	/**
	 * The type depends on the number's text. "2.5" contains a dot, so it gives Float 2.5, and "3"
	 * gives Integer 3. A value that is not a number, or whose conversion throws, gives null.
	 */
	private static Object parseNumber(JsonElement element) 
	{
		if( element.isJsonPrimitive() && ( (JsonPrimitive)element ).isNumber() )
		{
			try
			{
				if( element.getAsString().contains(".") )
					return element.getAsFloat();
				else
					return element.getAsInt();
			}
			catch( Exception e )
			{ }
		}
		
		return null;
	}
	
	
	@Override
	public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Map<String, Object> result = new HashMap<>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
		{
			JsonElement element = entry.getValue();
			Object value = parseNumber(element);
			
			if( value == null )
			{
				// A null from parseNumber sends the value here, whether it was a non-number or a
				// number that failed to convert.
				value = context.deserialize(element, Object.class);
			}
				
			result.put(entry.getKey(), value);
		}

		return result;
	}
	
	@Override
	public JsonElement serialize(Map<String, Object> src, Type typeOfSrc, JsonSerializationContext context) {
		return context.serialize(src);
	}
}
