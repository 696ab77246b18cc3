/*
 * Look-back windows in milliseconds that the time query parameter selects: hour is 3,600,000 ms
 * and today is 86,400,000 ms, a rolling 24 hours.
 */
package com.alvavia.lib.rest;

import unnamed.TimeFormat;

public enum TimeUnit {

    hour(3600000L),
    today(86400000L),
    all(TimeFormat.timeToSeconds(0)*1000L);

    private long value;

    private TimeUnit(long value) {
        this.value = value;
    }

    public final long getValue() {
        return value;
    }
}
