/*
 * Builds the REST list of alerts by walking the set from its last element to its first and
 * converting each alert into flat fields; count equals the number of results.
 */
package com.alvavia.lib.rest.alerts.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.lib.rest.DataObject;

import unnamed.TimeFormat;

/**
 * The alerts of a set, newest first.
 */
public class AlertsListData implements DataObject {
	public List<AlertData> results = new ArrayList<>();
	public int count;

	public AlertsListData(NavigableSet<Alert> alerts) {
		for (Iterator<Alert> iterator = alerts.descendingIterator(); iterator.hasNext();) {
			results.add(new AlertData(iterator.next()));
		}
		count = results.size();
	}

	public static class AlertData implements DataObject {
		public int id;
		public int device_id;
		public Date time;
		public String type;
		public String cause;
		public boolean enabled;

		AlertData(Alert alert) {
			id = alert.id;
			device_id = alert.devId;
			// Time goes through TimeFormat.toDate and the type through the alert type formatter,
			// so the JSON shows a date and formatted text rather than raw values.
			time = TimeFormat.toDate(alert.time);
			type = Alert.getTypeFormatter().format(alert.type);
			cause = alert.cause;
			enabled = alert.enabled;
		}
	}
}
