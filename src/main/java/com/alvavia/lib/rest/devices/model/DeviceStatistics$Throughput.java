package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

class DeviceStatistics$Throughput implements DataObject {
    private Integer rx;
    private Integer tx;

    DeviceStatistics$Throughput(DeviceStatistics statistics, Device device) {
        // Null-guarded before scaling; an unboxed null would throw on division.
        this.rx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.RX_THROUGHPUT.name, "current", device);
        if(this.rx != null) {
            this.rx = this.rx / 1000;
        }

        // Same scaling as rx, kept in step so both use the same unit.
        this.tx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.TX_THROUGHPUT.name, "current", device);
        if(this.tx != null) {
            this.tx = this.tx / 1000;
        }

    }
}
