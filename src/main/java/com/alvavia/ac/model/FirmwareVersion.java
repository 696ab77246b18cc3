/*
 * Parses firmware version strings into platform prefix, major, minor, patch, build number and
 * build date, and hands out shared instances through a static cache. parse2 tries the standard
 * pattern first, then a development pattern for strings containing "devel" or "debug", then a
 * four-part pattern for strings starting with "af". The factory method of builds instances from
 * three numbers and a placeholder string. Ordering and equality go through the comparators, and
 * toDisplayString renders the short form.
 */
package com.alvavia.ac.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SimpleVersionComparator;
import unnamed.TimeFormat;
import unnamed.VersionComparator;

public class FirmwareVersion {

	/**
	 * Global switch that toDisplayString reads on every instance, so flipping it changes how all
	 * versions are shown at once.
	 */
	public static boolean SHOW_BUILD_NUMBER = false;

	/**
	 * Shared by of and parse2, so callers asking for the same string get the same instance, and a
	 * change to its public fields is seen by all of them. Failed parses are not stored, so an
	 * unparsable string is parsed again on each call.
	 */
	private static Map<String, FirmwareVersion> cache = new HashMap<String, FirmwareVersion>();

	@Expose
	public String firmwareVersionString = "";

	// regex to parse version
	private static final Pattern versionPattern = Pattern
			.compile("(?<PP>[a-zA-Z0-9]+)(?:\\.(?<ARCH>[a-zA-Z0-9]+))?\\.v(?<MAJOR>[0-9]+)\\.(?<MINOR>[0-9]+)(?:\\.(?<PATCH>[0-9]+))?(?:[-_](?<PREFIX>[a-zA-Z0-9-_]+))?\\.(?<REVISION>[0-9]+)\\.(?<DATE>[0-9]{6})\\.(?<TIME>[0-9]{4})");
	/**
	 * Same layout without the REVISION group, and PREFIX may also contain '@'.
	 */
	private static final Pattern developmentVersionPattern = Pattern
			.compile("(?<PP>[a-zA-Z0-9]+)(?:\\.(?<ARCH>[a-zA-Z0-9]+))?\\.v(?<MAJOR>[0-9]+)\\.(?<MINOR>[0-9]+)(?:\\.(?<PATCH>[0-9]+))?(?:[-_](?<PREFIX>[a-zA-Z0-9-_@]+))?\\.(?<DATE>[0-9]{6})\\.(?<TIME>[0-9]{4})");
	// AF uses four-part version numbers
	private static final Pattern afVersionPattern = Pattern
			.compile("(?<PP>[a-zA-Z0-9]+)(?:\\.(?<ARCH>[a-zA-Z0-9]+))?\\.v(?<MAJOR>[0-9]+)\\.(?<MINOR>[0-9]+)(?:\\.(?<PATCH>[0-9]+)\\.(?<PATCH2>[0-9]+))?(?:[-_](?<PREFIX>[a-zA-Z0-9-_]+))?\\.(?<REVISION>[0-9]+)\\.(?<DATE>[0-9]{6})\\.(?<TIME>[0-9]{4})");

	// comparator for parsed firmware versions
	public static final Comparator<FirmwareVersion> comparator = new VersionComparator();
	private static final Comparator<FirmwareVersion> simpleComparator = new SimpleVersionComparator();

	// Platform prefix
	@Expose
	public String platformPrefix = "";

	// Architecture
	@Expose
	private String architecture = "";

	// Major version
	@Expose
	public int majorVersion;

	// Minor version
	@Expose
	public int minorVersion;

	// Patch version
	@Expose
	public int patchVersion;

	// Suffix following '-' or '_'
	@Expose
	private String specialPrefix = "";

	// Revision number
	@Expose
	public int buildNumber;

	// Build date
	@Expose
	public int buildDate;

	private FirmwareVersion() {

	}

	/**
	 * Builds an uncached instance with only the three numbers set: the prefixes and architecture
	 * stay empty, and build number and date stay 0.
	 */
	private FirmwareVersion(int major, int minor, int patch) {
		this.majorVersion = major;
		this.minorVersion = minor;
		this.patchVersion = patch;

		this.firmwareVersionString = buildVersionString(major, minor, patch);
	}

	/**
	 * For 1, 2, 3 this gives "PP.ARCH.1.2.3.REVISION.YYMMDD.HHMM", which is the cache key in of
	 * and the text toString returns for such instances.
	 */
	private static String buildVersionString(int major, int minor, int patch) {
		StringBuilder str = new StringBuilder();

		str.append("PP.ARCH.");
		str.append(Integer.toString(major));
		str.append(".");
		str.append(minor);
		str.append(".");
		str.append(patch);
		str.append(".REVISION.YYMMDD.HHMM");

		return str.toString();
	}

	public static FirmwareVersion of(int major, int minor, int patch) {
		final String s = buildVersionString(major, minor, patch);
		if (cache.containsKey(s)) {
			return cache.get(s);
		}

		FirmwareVersion v = new FirmwareVersion(major, minor, patch);
		cache.put(s, v);
		return v;
	}

	/**
	 * On a cache miss it parses a fresh instance and caches it only on success. It returns null
	 * for null or unmatched input.
	 */
	public static FirmwareVersion parse2(String versionString) {
		if (cache.containsKey(versionString)) {
			return cache.get(versionString);
		}

		FirmwareVersion v = new FirmwareVersion();

		if (v.parseVersion(versionString)) {
			cache.put(versionString, v);
			return v;
		}

		return null;
	}

	/**
	 * Uses find rather than a full match, so a version embedded in longer text is still accepted.
	 */
	private boolean parseVersion(String str) {
		if (str == null) {
			return false;
		}

		// Stored before the lowercasing below, so the raw string is kept even for development and
		// AF versions.
		firmwareVersionString = str;

		Matcher m;
		Pattern p;

		if ((m = versionPattern.matcher(str)).find()) {
			p = versionPattern;
		} else {
			// Only the fallback patterns see the lowercased text, so "DEVEL" or "AF" in any case
			// qualifies.
			str = str.toLowerCase();

			if ((str.contains("devel") || str.contains("debug"))
					&& (m = developmentVersionPattern.matcher(str)).find()) {
				p = developmentVersionPattern;
			} else if (str.startsWith("af")
					&& (m = afVersionPattern.matcher(str)).find()) {
				p = afVersionPattern;
			} else {
				return false;
			}
		}

		// Only the platform prefix is uppercased, so "ab" becomes "AB".
		platformPrefix = groupOrEmpty("PP", m).toUpperCase();
		architecture = groupOrEmpty("ARCH", m);
		majorVersion = groupAsInt("MAJOR", m);
		minorVersion = groupAsInt("MINOR", m);
		patchVersion = groupAsInt("PATCH", m);
		specialPrefix = groupOrEmpty("PREFIX", m);

		// The development pattern has no REVISION group, so its build number stays 0. PATCH2 of
		// the AF pattern is never read.
		if (p != developmentVersionPattern) {
			buildNumber = groupAsInt("REVISION", m);
		}

		String date = groupOrEmpty("DATE", m);

		// The six date digits are read as yyMMdd. Any failure leaves buildDate at 0 instead of
		// rejecting the version.
		try {
			buildDate = TimeFormat.fromDate(new SimpleDateFormat("yyMMdd")
					.parse(date));
		} catch (Exception e) {
			buildDate = 0;
		}

		return true;
	}

	/**
	 * Returns "" both for an optional group that took no part in the match and for a group name
	 * the pattern lacks, where Matcher.group throws IllegalArgumentException.
	 */
	private static String groupOrEmpty(String name, Matcher m) {
		try {
			String ret = m.group(name);
			if (ret == null) {
				ret = "";
			}

			return ret;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * An empty group and a digit run too large for int both fail Integer.parseInt and become 0.
	 */
	private int groupAsInt(String name, Matcher m) {
		String str = groupOrEmpty(name, m);
		int ret = 0;

		try {
			ret = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			ret = 0;
		}

		return ret;
	}

	/**
	 * Compares with simpleComparator against an uncached instance built from the three numbers;
	 * returns true when this version ranks equal or higher.
	 */
	public final boolean isAtLeast(int major, int minor, int patch) {
		FirmwareVersion fwVer = new FirmwareVersion(major, minor, patch);

		if (FirmwareVersion.simpleComparator.compare(this, fwVer) >= 0) {
			return true;
		}

		return false;
	}

	public final boolean isBefore(int major, int minor, int patch) {
		FirmwareVersion fwVer = new FirmwareVersion(major, minor, 0);

		if (FirmwareVersion.simpleComparator.compare(this, fwVer) < 0) {
			return true;
		}

		return false;
	}

	public final int compareWith(FirmwareVersion fwVersion) {
		return FirmwareVersion.comparator.compare(this, fwVersion);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof FirmwareVersion) {
			// Two instances parsed from different strings are equal whenever comparator returns 0.
			if (comparator.compare(this, (FirmwareVersion) o) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Hashes the fields that comparator compares, so equal versions hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(platformPrefix, majorVersion, minorVersion, patchVersion, buildNumber);
	}

	/**
	 * For 4.2.7 with prefix "beta", build 15 and PP "AB", this gives "4.2.7-beta (AB)", or
	 * "4.2.7-beta.15 (AB)" when SHOW_BUILD_NUMBER is set. A patch of 0 is omitted, giving "4.2".
	 */
	public final String toDisplayString() {
		String str = "" + majorVersion + "." + minorVersion;

		if (patchVersion != 0) {
			str += "." + patchVersion;
		}

		if (!specialPrefix.isEmpty()) {
			str += "-" + specialPrefix;
		}

		if (buildNumber != 0 && SHOW_BUILD_NUMBER) {
			str += "." + buildNumber;
		}

		if (!platformPrefix.isEmpty()) {
			str += " (" + platformPrefix + ")";
		}

		return str;
	}

	@Override
	public String toString() {
		return firmwareVersionString;
	}

	public static int majorVersionOf(FirmwareVersion version) {
		return version.majorVersion;
	}

	public static int minorVersionOf(FirmwareVersion version) {
		return version.minorVersion;
	}

	public static int patchVersionOf(FirmwareVersion version) {
		return version.patchVersion;
	}

	public static int buildNumberOf(FirmwareVersion version) {
		return version.buildNumber;
	}

	public static int buildDateOf(FirmwareVersion version) {
		return version.buildDate;
	}
}
