package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

class DeviceData$Location implements DataObject {
    public Coordinates custom;
    public Coordinates gps;

    /**
     * A custom location wins: when present, gps is left as an empty Coordinates, never null.
     */
    public DeviceData$Location(DeviceData data, Device device) {
        this.custom = new Coordinates();
        this.gps = new Coordinates();
        if(device.hasCustomLocation()) {
          this.custom = new Coordinates(device);
          return;
        }

        if(device.hasGpsLocation()) {
          this.gps = new Coordinates(device);
        }
    }
}
