package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

class DeviceStatistics$Memory implements DataObject {
    private Integer free;
    private Integer total;

    DeviceStatistics$Memory(DeviceStatistics statistics) {
    }

    DeviceStatistics$Memory(DeviceStatistics statistics, Device device) {
        // Integer division converts to the next larger unit and rounds down, e.g. 262143 becomes
        // 255.
        this.total = device.getTotalMemory() / 1024;
        // Free memory stays null when no averaged value is available.
        this.free = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.FREE_MEMORY.name, null, "current", device);
    }

}
