/*
 * Exercises two Gson adapters: JsonElementAdapter, which writes an interface-typed field as its
 * concrete class name plus that object's own fields and checks the named class when reading, and
 * JsonUIPropertiesSerializer, which reads a map of UI properties and narrows numbers by their
 * written form.
 */
package com.alvavia.lib.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import unnamed.DeserializationException;

class JsonAdaptersTest {
	interface Shape {
	}

	static class Circle implements Shape {
		int r;
	}

	static class Holder {
		/**
		 * The field is declared as the interface, so the adapter must record the concrete class to
		 * rebuild a Circle.
		 */
		@JsonAdapter(JsonElementAdapter.class)
		Shape shape;
	}

	@Test
	void elementAdapterKeepsTheTypeAndRefusesOthers() {
		Gson gson = new Gson();
		Holder holder = new Holder();
		holder.shape = new Circle();
		((Circle) holder.shape).r = 7;
		String json = gson.toJson(holder);
		assertEquals("{\"shape\":{\"type\":\"com.alvavia.lib.json.JsonAdaptersTest$Circle\",\"element\":{\"r\":7}}}", json);
		assertEquals(7, ((Circle) gson.fromJson(json, Holder.class).shape).r);
		// Holder exists but does not implement Shape, so reading must fail with the assignability
		// message; Square names no class at all and must fail too.
		String other = json.replace("Circle", "Holder");
		DeserializationException e = assertThrows(DeserializationException.class, () -> gson.fromJson(other, Holder.class));
		assertTrue(e.getMessage().endsWith("not assignable to com.alvavia.lib.json.JsonAdaptersTest$Shape"));
		assertThrows(DeserializationException.class, () -> gson.fromJson(json.replace("Circle", "Square"), Holder.class));
	}

	@Test
	void uiPropertiesReadNumbersAsIntegerOrFloat() {
		Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new JsonUIPropertiesSerializer()).create();
		Map<String, Object> props = gson.fromJson("{\"w\":3,\"a\":3.0,\"s\":\"4\",\"b\":true,\"l\":[1]}", new TypeToken<Map<String, Object>>() {}.getType());
		// A whole number such as 3 comes back as Integer and 3.0 as Float, while the number inside
		// the list stays a Double.
		assertEquals(3, props.get("w"));
		assertEquals(3.0f, props.get("a"));
		assertEquals("4", props.get("s"));
		assertEquals(true, props.get("b"));
		assertEquals(List.of(1.0), props.get("l"));
	}
}
