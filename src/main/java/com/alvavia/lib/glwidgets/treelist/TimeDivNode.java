/*
 * A tree node for a time interval that starts at time and spans interval, carrying a name, an
 * optional list of child objects in divChildren, and a loaded flag. Both child checks look only at
 * divChildren. accept hands the node to the visitor for type-specific handling.
 */
package com.alvavia.lib.glwidgets.treelist;

import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.NodeVisitor;
import unnamed.TimeFormat;

public class TimeDivNode extends Node {
	
	public TimeDivNode() {
	}

	public int	time;		// begin of the interval
	public int	interval;
	public String name;
	// payload can be nothing
	public List<Object> divChildren;
	public boolean loaded;
	
	/**
	 * True only when divChildren is non-null and holds at least one element.
	 */
	public final boolean hasDivChildren() {
		if(divChildren != null && divChildren.size() != 0) {
			return true;
		}
		return false;
	}
	
	public TimeDivNode(int beginTime, int interval, String name) {
		this.time = beginTime;
		this.interval = interval;
		this.name = name;
	}
	/**
	 * Applies the same test to divChildren as hasDivChildren.
	 */
	public final boolean hasChildren() {
		if(divChildren != null && divChildren.size() != 0) {
			return true;
		}
		return false;
	}
	public final int getDivChildCount() {
		return divChildren != null ? divChildren.size() : 0;
	}
	
	@Override
	public String toString() {
		// The end of the interval is printed as time+interval, and a null divChildren is shown as
		// "null" rather than a count.
		return "TimeDivNode [name=" + name + ", divChildren="
				+ (divChildren==null?"null":divChildren.size())
				+ ", interval (" + TimeFormat.format(time) + "-" + TimeFormat.format(time+interval) + "), loaded=" + loaded +"]";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
