/*
 * Checks that BuildVersion splits a build string into major, minor, patch, status, status number,
 * revision and timestamp, and how compareTo ranks it against other build strings.
 */
package com.alvavia.ac.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BuildVersionTest {
	/**
	 * Shared build string; the parse test appends -sys to it, and the expected fields show that
	 * this suffix changes nothing.
	 */
	private static final String V = "v2.1-devel11.4063.180530.1449";

	@Test
	void parsesTheBuildString() {
		BuildVersion v = new BuildVersion(V + "-sys");
		assertEquals("major:2,minor:1,patch:0,status:DEVEL,statusIdentifier:11,svnRevision:4063,buildTimestamp:1805301449", v.toString());
		assertEquals("major:2,minor:1,patch:3,status:FINAL,statusIdentifier:0,svnRevision:5000,buildTimestamp:1805301449",
				new BuildVersion("v2.1.3.5000.180530.1449").toString());
		assertEquals("major:2,minor:4,patch:0,status:GA,statusIdentifier:0,svnRevision:6000,buildTimestamp:2203151200",
				new BuildVersion("v2.4.0-ga.6000.220315.1200").toString());
	}

	@Test
	void ordersByMinorPatchAndRevision() {
		// By these cases a lower minor ranks below even with a larger revision, a higher patch or
		// revision ranks above, a different status and timestamp alone still compare equal, and an
		// unparseable string ranks below.
		BuildVersion v = new BuildVersion(V);
		assertTrue(v.compareTo("v2.0.9-ga.9999.190101.0000") > 0);
		assertTrue(v.compareTo("v2.1.1-rc1.100.170101.0000") < 0);
		assertTrue(v.compareTo("v2.1-beta2.4064.170101.0000") < 0);
		assertEquals(0, v.compareTo("v2.1-ga.4063.200101.0000"));
		assertTrue(v.compareTo("not a version") > 0);
	}
}
