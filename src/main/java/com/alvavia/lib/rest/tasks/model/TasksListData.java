/*
 * Response body that lists task statuses, built by wrapping each task of an ordered set in a
 * TaskStatusData.
 */
package com.alvavia.lib.rest.tasks.model;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;

public class TasksListData implements DataObject {
	
	public List<TaskStatusData> results = new ArrayList<>();
	public int count;
	public boolean more;
	
	public TasksListData(NavigableSet<TaskBase> tasks) {
		// Walks the set from its last element to its first, so results run in reverse of the set's
		// ordering; an empty set gives an empty list and a count of 0.
		for (Iterator<TaskBase> iterator = tasks.descendingIterator(); iterator.hasNext();) {
			TaskBase task = iterator.next();
			results.add(new TaskStatusData(task));
		}
		count = tasks.size();
	}
}
