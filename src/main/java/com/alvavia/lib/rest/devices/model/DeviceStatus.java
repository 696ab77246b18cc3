/*
 * Snapshots a device's flags, uptime, last operation and last heartbeat time when constructed.
 */
package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

import java.util.Date;

import unnamed.TimeFormat;

public class DeviceStatus implements DataObject {
    private String connection_status;
    private String last_action;
    private Date last_seen_online;
    private boolean online;
    private boolean busy;
    private boolean reporting;
    private int uptime;
    public boolean has_auth_info;

    /**
     * Package-private, so instances come from code in this package such as DeviceData;
     * has_auth_info is left at its default false.
     */
    DeviceStatus(Device device) {
        // Set unconditionally, independent of the online flag read below.
        this.connection_status = "connected";
        this.busy = device.isBusy();
        this.online = device.isOnline();
        this.reporting = device.isReporting();
        this.uptime = device.getUptime();
        this.last_action = device.operation;
        this.last_seen_online = TimeFormat.toDate(device.lastTcpHeartbeatTime);
    }
}
