package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

import java.util.Date;

import unnamed.TimeFormat;

public class DeviceData implements DataObject {

    private Integer device_id;
    public DeviceStatus status;
    private Date last_heartbeat;
    private DeviceStatistics statistics;
    private DeviceData$BoardInfo board;
    private DeviceData$Location location;
    private DeviceData$NetworkInfo logical_network;
    private DeviceData$Summary summary;

    public DeviceData(Device device) {
        this.status = new DeviceStatus(device);
        this.statistics = new DeviceStatistics(device);
        this.board = new DeviceData$BoardInfo(this, device);
        this.location = new DeviceData$Location(this, device);
        this.logical_network = new DeviceData$NetworkInfo(this, device);
        // The heartbeat time is converted once here and again in DeviceStatus, so both report the
        // same instant.
        this.last_heartbeat = TimeFormat.toDate(device.lastTcpHeartbeatTime);
        this.summary = new DeviceData$Summary(this, device);
        this.device_id = device.getId();
    }
}
