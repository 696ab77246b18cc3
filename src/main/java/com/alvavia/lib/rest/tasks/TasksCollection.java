/*
 * Keeps a sorted set of tasks in sync with the server's node tree and answers filtered queries on
 * it. The constructor seeds the set and registers this object as a node listener, so added and
 * removed task nodes update it. Every access method is synchronized on this object so that reads
 * and listener updates do not interleave.
 */
package com.alvavia.lib.rest.tasks;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;
import com.alvavia.lib.tree.Node;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

import unnamed.AirServer;
import unnamed.NodeListenerAdapter;
import unnamed.DataModel;

class TasksCollection extends NodeListenerAdapter{
		
	private NavigableSet<TaskBase> tasks;
	private TasksComparator taskComparator;	
	private AirServer ac2Server;
	
	TasksCollection(AirServer server, Collection<TaskBase> tasks) {
				
		this.taskComparator = new TasksComparator();
		this.ac2Server = server;
		// Ordered by start time, then by id.
		this.tasks = new TreeSet<TaskBase>(taskComparator);
		this.tasks.addAll(tasks);
		this.ac2Server.addListener(this);
	}
	
	/**
	 * Uses a throwaway task with start time from as the lower bound. tailSet returns a view backed
	 * by the set, not a copy.
	 */
	synchronized NavigableSet<TaskBase> getTasks(int from) {
			
		TaskBase t = new DummyTask(from);
		return tasks.tailSet(t, true);		
	}
	
	/**
	 * Returns the backing set itself, so callers see later listener changes.
	 */
	public synchronized NavigableSet<TaskBase> getTasks() {
		return tasks;
	}
	
	/**
	 * Walks from the newest end and examines at most count tasks before filtering. With count 5
	 * where two of the five newest match status, only those two are returned, even if older tasks
	 * match. The result is re-sorted in ascending order.
	 */
	synchronized NavigableSet<TaskBase> getTasks(int count, String status, NavigableSet<TaskBase> tasks) {
		
		NavigableSet<TaskBase> filteredTasks = new TreeSet<TaskBase>(taskComparator);		
		
		int end = Math.min(count, tasks.size());
		Iterator<TaskBase> itr = tasks.descendingIterator();		
		TaskBase t;
		
		for(int i=0; i<end; i++) {
			
			t = itr.next();
			String taskStatus = TaskStatusData.getStatusAsText(t);
			
			if((status == null) || status.equals(taskStatus))
				filteredTasks.add(t);
		}
		
		return filteredTasks;
	}
	
	/**
	 * Filters the whole given set, with no count limit and no null check on status.
	 */
	synchronized NavigableSet<TaskBase> getTasks(String status, NavigableSet<TaskBase> tasks) {
		
		NavigableSet<TaskBase> filteredTasks = new TreeSet<TaskBase>(taskComparator);		
		
		Iterator<TaskBase> itr = tasks.descendingIterator();		
		
		while(itr.hasNext()) {
			
			TaskBase t = itr.next();
			String taskStatus = TaskStatusData.getStatusAsText(t);
			
			if(status.equals(taskStatus))
				filteredTasks.add(t);
		}
		
		return filteredTasks;
	}
	
	private class TasksComparator implements Comparator<TaskBase> {

		@Override
		public int compare(TaskBase o1, TaskBase o2) {
				
			// Tasks with equal start time and equal id compare as equal, so the TreeSet keeps only
			// one of them.
			return o1.getStartTime() != o2.getStartTime() ? o1.getStartTime() - o2.getStartTime() : o1.id - o2.id;
		}	
	}	
	
	/**
	 * Exists only to give tailSet a start time to compare against; its overrides do nothing.
	 */
	private class DummyTask extends TaskBase {

		DummyTask(int startTime) {
			setStartTime(startTime);
		}
		
		@Override
		public void execute() {
			
			//just for comparison purposes, no execution needed
		}

		@Override
		public String getShortName() {
			return null;
		}

		@Override
		public TaskBase initTaskForNodes(List<Device> devices,
				DataModel model, boolean forAutomation) {			
			return null;
		}

		@Override
		public List<? extends TaskItem> getItems() {			
			return null;
		}

		@Override
		public TaskMessage getStartMessage() {			
			return null;
		}

		@Override
		public boolean canBeScheduled() {		
			return false;
		}

		@Override
		public boolean canBeExecutedByAutomationRule() {		
			return false;
		}		
	}
	
	@Override
	public synchronized void onNodeAdded(Node n, int parentId) {
		if (n instanceof TaskBase) {
			tasks.add((TaskBase) n);
		}
	}

	/**
	 * The task is removed only if the server still returns a TaskBase for this id when the
	 * callback runs.
	 */
	@Override
	public synchronized void onNodeRemoved(int id) {
		Node n;
		if ((n = ac2Server.getNode(id)) instanceof TaskBase) {
			tasks.remove(n);
		}
	}
}
