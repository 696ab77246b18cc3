package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

class DeviceStatistics$NetworkSpeed implements DataObject {
    private DeviceStatistics$NetworkInterface eth0;

    DeviceStatistics$NetworkSpeed(DeviceStatistics statistics, Device device) {
        // Only eth0 is reported.
        this.eth0 = new DeviceStatistics$NetworkInterface(statistics, device);
    }
}
