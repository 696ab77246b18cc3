/*
 * Exercises FirmwareVersion parsing through parse2, its display form and major-version helper,
 * ordering and range checks, the shared instances from of, and a Gson round trip through
 * FirmwareVersionDeserializer. The strings take the shape
 * prefix.platform.vX.Y.Z[-status].build.date.time, sometimes after a leading word.
 */
package com.alvavia.ac.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.jupiter.api.Test;

class FirmwareVersionTest {
	private static FirmwareVersion parse(String s) {
		return FirmwareVersion.parse2(s);
	}

	@Test
	void parsesPlainDevelopmentAndAfVersions() {
		// The leading word before the prefix is skipped, and the display form keeps the status
		// suffix and adds the prefix in parentheses.
		FirmwareVersion v = parse("img AB.ar934x.v6.1.7-rc1.32555.180523.1635");
		assertEquals("AB", v.platformPrefix);
		assertEquals(32555, v.buildNumber);
		assertEquals("6.1.7-rc1 (AB)", v.toDisplayString());
		assertEquals(6, FirmwareVersion.majorVersionOf(v));

		// A devel@ status stands where the build number would be, so buildNumber reads 0, and the
		// zero patch is dropped from the display form.
		FirmwareVersion dev = parse("XC.qca955x.v8.5.0-devel@x.190101.1200");
		assertEquals(0, dev.buildNumber);
		assertEquals("8.5-devel@x (XC)", dev.toDisplayString());

		// For the AF platform an extra number follows: from v3.2.1.4.1234 patchVersion reads 1 and
		// buildNumber 1234.
		FirmwareVersion af = parse("AF5.AF.v3.2.1.4.1234.190101.1200");
		assertEquals("AF5", af.platformPrefix);
		assertEquals(1, af.patchVersion);
		assertEquals(1234, af.buildNumber);

		// Both malformed strings yield null rather than an exception.
		assertNull(parse("v6.1"));
		assertNull(parse("XC.v8.5.0-x@y.190101.1200"));
	}

	@Test
	void comparesByPlatformThenNumbers() {
		FirmwareVersion a = parse("AB.ar934x.v6.1.7.32555.180523.1635");
		assertTrue(a.compareWith(parse("AB.ar934x.v6.1.7.32556.180523.1635")) < 0);
		// Patch 10 ranks above 7, so the parts compare as numbers, not as text.
		assertTrue(a.compareWith(parse("AB.ar934x.v6.1.10.1.180523.1635")) < 0);
		// The prefix is compared first: XC at 1.0.0 is still above AB at 6.1.7.
		assertTrue(a.compareWith(parse("XC.ar934x.v1.0.0.1.180523.1635")) < 0);
		// equals ignores the platform and the date, but not the prefix.
		assertTrue(a.equals(parse("AB.other.v6.1.7.32555.190101.0000")));
		assertFalse(a.equals(parse("XC.ar934x.v6.1.7.32555.180523.1635")));

		assertTrue(a.isAtLeast(6, 1, 7));
		assertFalse(a.isAtLeast(6, 2, 0));
		assertTrue(a.isBefore(6, 2, 0));
		assertFalse(a.isBefore(6, 1, 9));
		// of returns one shared instance for the same numbers, so identity comparison holds.
		assertTrue(FirmwareVersion.of(4, 2, 1) == FirmwareVersion.of(4, 2, 1));
	}

	@Test
	void deserializerReparsesTheVersionString() {
		Gson gson = new GsonBuilder().registerTypeAdapter(FirmwareVersion.class, new FirmwareVersionDeserializer()).create();
		FirmwareVersion v = parse("AB.ar934x.v6.1.7.32555.180523.1635");
		// Identity with v shows the deserializer reparses the string field into the very instance
		// parse2 returned; a string that does not parse yields null.
		assertTrue(v == gson.fromJson(gson.toJson(v), FirmwareVersion.class));
		assertNull(gson.fromJson("{\"firmwareVersionString\":\"junk\"}", FirmwareVersion.class));
	}
}
