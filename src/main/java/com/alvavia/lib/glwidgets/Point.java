/*
 * Integer screen or world position, with POS_UNDEFINED as a sentinel that isUndefined checks on x
 * alone. The class offers vector arithmetic and a pair of transforms: scaleAndOffset maps a value
 * to scaled, shifted coordinates, and divideOffset undoes it, apart from truncation. Its binary
 * form writes x and then y through BinarySerializable.
 */
package com.alvavia.lib.glwidgets;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;
import unnamed.Vec2;

public class Point implements BinarySerializable  {
	
	public static final int POS_UNDEFINED = 826746393;
	
	@Expose
	public int x;
	@Expose
	public int y;

	public Point(Point src) {
		x = src.x;
		y = src.y;
	}
	
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point() {
	}
	
	public Point(Vec2 worldPos) {
		// Casting truncates the float components toward zero.
		x = (int) worldPos.x;
		y = (int) worldPos.y;
	}
	
	public final float distanceTo(Point pt) {
		int diffX = x - pt.x;
		int diffY = y - pt.y;
		return (float) Math.sqrt(diffX*diffX + diffY*diffY);
	}
	
	public final void setUndefined() {
		// Both fields are set, but isUndefined checks only x.
		x = POS_UNDEFINED;
		y = POS_UNDEFINED;
	}

	@Override
	public String toString() {
		return "Pt[" + x + ", " + y + "]";
	}
	
	public final Point subtract(Point p) {
		return new Point(x - p.x, y - p.y);
	}
	
	/**
	 * Inverse of scaleAndOffset: subtract the offset, then divide. For example, x=25 with offset 5
	 * and magnify 2 gives 10, and int truncation loses any fraction.
	 */
	public final Point divideOffset(float magnify, int offsetX, int offsetY) {
		float newX = x - offsetX;
		float newY = y - offsetY;
		return new Point((int) (newX / magnify), (int) (newY / magnify));
	}
	
	/**
	 * Scales first and offsets second, so x=10 with magnify 2 and offset 5 gives 25.
	 */
	public final Point scaleAndOffset(float magnify, int offsetX, int offsetY) {
		float newX = x * magnify;
		float newY = y * magnify;
		return new Point((int) (newX + offsetX), (int) (newY + offsetY));
	}
	
	@Override
	public boolean equals(Object obj) {
		Point pt = (Point) obj;
		// Only the two coordinates are compared.
		return (x == pt.x && y == pt.y);
	}
	
	public final boolean isUndefined() {
		if(x == POS_UNDEFINED) {
			return true;
		}
		return false;
	}
	
	public final Point add(Point pt) {
		return new Point(x + pt.x, y + pt.y);
	}

	@Override
	public void saveAsBinary(BinaryStream bs) {
		// loadFromBinary reads back with the same second arguments, 1 for x and 2 for y, so the
		// two methods must stay matched.
		bs.write(x, 1);
		bs.write(y, 2);
	}

	@Override
	public void loadFromBinary(BinaryStream bs) {
		x = bs.read(1);
		y = bs.read(2);
	}
}
