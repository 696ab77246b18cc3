package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

class DeviceStatistics$Traffic implements DataObject {
    private Integer[][] chain_signal_strength;
    private Integer airtime;
    private Integer cinr;
    private Integer device_id;
    private Integer isolated_capacity;
    private Integer signal_strength;

    DeviceStatistics$Traffic(DeviceStatistics statistics, Device device, boolean isIsolationMode) {
        // Row 0 holds chain0 and row 1 chain1, each a one-element array whose element may be null.
        this.chain_signal_strength = new Integer[2][];
        this.chain_signal_strength[0] = new Integer[]{(Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.CHAIN0_SIGNAL.name, "current", device)};
        this.chain_signal_strength[1] = new Integer[]{(Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.CHAIN1_SIGNAL.name, "current", device)};
        this.signal_strength = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.SIGNAL_STRENGTH.name, "current", device);
        this.airtime = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.AIRTIME.name, null, "current", device);
        this.cinr = (Integer) RestAPIHelper.getPropertyValue(StatProperty.CINR.name, null, device);
        // The one field name carries either the normal or the isolation capacity, chosen by mode.
        if(!isIsolationMode) {
            this.isolated_capacity = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.CAPACITY.name, "current", device);
        }
        else {
            this.isolated_capacity = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.ISOLATION_CAPACITY.name, "current", device);
        }

        this.device_id = device.getId();
    }
}
