/*
 * Keeps running statistics for integer samples, with UNDEFINED marking a metric that has no sample
 * yet; num starts at 0, and the binary methods store all six fields under tags 1 to 6.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;

public class MetricItem implements BinarySerializable
{
	@Expose
	public int curr = UNDEFINED;

	@Expose
	public int min = UNDEFINED;

	@Expose
	public int max = UNDEFINED;

	@Expose
	public int avg = UNDEFINED;

	@Expose
	public long sum = UNDEFINED;

	@Expose
	public int num;

	public static final int UNDEFINED = -1000;

	@Override
	public void saveAsBinary(BinaryStream s)
	{
		s.writeInt(curr, 1);
		s.writeInt(min, 2);
		s.writeInt(max, 3);
		s.writeInt(avg, 4);
		s.writeLong(sum, 5);
		s.writeInt(num, 6);
	}

	@Override
	public void loadFromBinary(BinaryStream s)
	{
		curr = s.readInt(1);
		min = s.readInt(2);
		max = s.readInt(3);
		avg = s.readInt(4);
		sum = s.readLong(5);
		num = s.readInt(6);
	}

	/**
	 * The first sample, seen while curr is still UNDEFINED, resets everything. Example: 10 then 15
	 * gives min 10, max 15, sum 25, num 2, avg 12 after integer division.
	 */
	public final void addValue(int val)
	{
		if (curr == UNDEFINED)
		{
			curr = val;
			min = val;
			max = val;
			avg = val;
			sum = val;
			num = 1;
		}
		else
		{
			curr = val;
			min = Math.min(min, val);
			max = Math.max(max, val);
			sum += val;
			num++;
			avg = (int)(sum / num);
		}
	}

}
