package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

class DeviceStatistics$Rates implements DataObject {
    private Integer rx;
    private Integer tx;

    DeviceStatistics$Rates(DeviceStatistics statistics, Device device) {
        // Divided by 1000 only when present, so a missing stat stays null; integer division drops
        // the remainder, e.g. 1999 becomes 1.
        this.rx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.RX_RATE.name, "current", device);
        if(this.rx != null) {
            this.rx = this.rx / 1000;
        }

        // Same scaling as rx, kept in step so both use the same unit.
        this.tx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.TX_RATE.name, "current", device);
        if(this.tx != null) {
          this.tx = this.tx / 1000;
        }

    }
}
