package com.alvavia.ac.model.nodes;

import com.alvavia.lib.glwidgets.Point;
import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;

/**
 * Where a view looks from: the scene point at its centre, its zoom and its rotation in degrees.
 */
public class ViewPoint implements BinarySerializable {
	@Expose public Point center = new Point();
	@Expose public float zoom = 1;
	@Expose public float angle;

	@Override
	public void saveAsBinary(BinaryStream s) {
		s.writeObject(center, 1);
		// Floats go as their int bit patterns and come back bit-exact; zoom 1.0 is stored as
		// 0x3F800000.
		s.writeInt(Float.floatToIntBits(zoom), 2);
		s.writeInt(Float.floatToIntBits(angle), 3);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		center = (Point) s.readObject(1, new Point());
		zoom = Float.intBitsToFloat(s.readInt(2));
		angle = Float.intBitsToFloat(s.readInt(3));
	}
}
