/*
 * Argument payload listing address ranges, each given as start and end strings, chosen when the
 * JSON has a ranges key.
 */
package com.alvavia.lib.rest.tasks.model;

import com.alvavia.lib.rest.DataObject;

import java.util.ArrayList;
import java.util.List;

public class IPRangeArgumentsData implements ArgumentsData {

	public List<Range> ranges = new ArrayList<>();
	
	public class Range implements DataObject {

		public String start;
		public String end;

		public Range () {
			
		}
		
	}

}
