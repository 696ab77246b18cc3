/*
 * Holds a geographic position as float latitude and longitude plus an integer elevation, with
 * sentinel values marking each field as unset. It can be built from a screen Point by dividing by
 * fixed magnification factors. The arithmetic methods treat longitude as the x axis and latitude
 * as the y axis. The fields marked with @Expose are the ones Gson includes.
 */
package com.alvavia.lib.glwidgets;

import com.google.gson.annotations.Expose;

import unnamed.Vec2;

public class EarthPoint {
	
	public static final float MAGN_LAT = 1E6f;
	/**
	 * Half of MAGN_LAT, so longitude uses 5E5 units per degree: a screen x of 500000 becomes lon
	 * 1.0, while a screen y of 1000000 becomes lat 1.0.
	 */
	public static final float MAGN_LON = MAGN_LAT / 2f;
	public static final int UNDEFINED_ELEVATION = -1000000;
	
	/**
	 * A sentinel for unset coordinates.
	 */
	public static final float POS_UNDEFINED = -8267393;	// see also Point
	
	@Expose
	public float lat = POS_UNDEFINED;
	@Expose
	public float lon = POS_UNDEFINED;
	@Expose
	public int elevation = UNDEFINED_ELEVATION;

	public EarthPoint(EarthPoint src) {
		lat = src.lat;
		lon = src.lon;
		elevation = src.elevation;
	}
	
	public EarthPoint(float la, float lo) {
		this.lat = la;
		this.lon = lo;
	}

	public EarthPoint(float lat, float lon, float elevation) {
		this.lat = lat;
		this.lon = lon;
		// The cast truncates toward zero, so 12.9 becomes 12 and -12.9 becomes -12.
		this.elevation = (int) elevation;
	}

	public EarthPoint() {
		lat = POS_UNDEFINED;
		lon = POS_UNDEFINED;
		elevation = UNDEFINED_ELEVATION;
	}

	public EarthPoint(Point screenPos) {
		// Only x is tested; when it is undefined, lat and lon keep their POS_UNDEFINED initial
		// values and elevation stays undefined either way.
		if(screenPos.x == Point.POS_UNDEFINED) {
			return;
		}
		lon = screenPos.x / MAGN_LON;
		lat = screenPos.y / MAGN_LAT;
	}

	public final EarthPoint add(EarthPoint p) {
		// Built with the two-argument constructor, so the sum's elevation is UNDEFINED_ELEVATION
		// whatever the inputs hold.
		return new EarthPoint(lat + p.lat, lon + p.lon);
	}
	
	public final Vec2 vectorTo(EarthPoint p) {
		// Points from p to this point, as (this.lon - p.lon, this.lat - p.lat).
		return new Vec2(lon - p.lon, lat - p.lat);
	}

	public final void reset() {
		lat = POS_UNDEFINED;
		lon = POS_UNDEFINED;
		elevation = UNDEFINED_ELEVATION;
	}

	public final boolean isSameLocation(EarthPoint p) {
		// Exact float comparison that ignores elevation.
		if(lat == p.lat && lon == p.lon) {
			return true;
		}
		return false;
	}

	/**
	 * Planar Euclidean distance in degree units, not a great-circle distance: from (0,0) to lat 4,
	 * lon 3 gives 5.
	 */
	public final float distanceTo(EarthPoint basePt) {
		float diffX = basePt.lon - lon;
		float diffY = basePt.lat - lat;
		return (float) Math.sqrt(diffX*diffX + diffY*diffY);
	}
	
	@Override
	public String toString() {
		return "EP[" + lat + ", " + lon + "]";
	}
}
