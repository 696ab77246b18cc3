package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

/**
 * A device's statistics from its readings: memory, rates, throughput, traffic and network speed.
 */
public class DeviceStatistics implements DataObject {
    private DeviceStatistics$Memory memory;
    private DeviceStatistics$Rates rates;
    private DeviceStatistics$Throughput throughput;
    private DeviceStatistics$Traffic traffic;
    private DeviceStatistics$NetworkSpeed network_speed;

    public DeviceStatistics(Device device) {
        this.memory = device.getTotalMemory() > 0 ? new DeviceStatistics$Memory(this, device) : new DeviceStatistics$Memory(this);
        this.rates = new DeviceStatistics$Rates(this, device);
        this.throughput = new DeviceStatistics$Throughput(this, device);
        boolean isolation = RestAPIHelper.getAveragePropertyValue(StatProperty.ISOLATION_CAPACITY.name, "current", device) != null;
        this.traffic = new DeviceStatistics$Traffic(this, device, isolation);
        this.network_speed = new DeviceStatistics$NetworkSpeed(this, device);
    }
}
