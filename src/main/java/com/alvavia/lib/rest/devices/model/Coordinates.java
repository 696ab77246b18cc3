/*
 * Holds a latitude and longitude as Doubles, copied from a device's location when it has one;
 * otherwise both stay null.
 */
package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.rest.DataObject;

public class Coordinates implements DataObject {

    public Double lat;
    public Double lon;

    public Coordinates() {
    }

    public Coordinates(Device d) {
        if (d.hasLocation()) {
            EarthPoint ep = d.getLocation();
            this.lat = (double) ep.lat;
            this.lon = (double) ep.lon;
        }
    }

}
