/*
 * Data objects for a discovery event. The event carries a code, stored as the enum constant's name
 * such as "device_discovered", plus a response payload of any type. The nested DeviceEvent copies
 * a device's identifying and network fields into flat fields that can serve as that payload.
 */
package com.alvavia.lib.rest.tasks.model.response.events;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

public class DiscoveryTaskEvent implements DataObject, TaskEvent {

    // event code
    public String code;
    public String type;
    // object with data for the model
    public Object response;

    public DiscoveryTaskEvent(Code code, Object response) {
        this.code = code.toString();
        this.response = response;
    }

    public enum Code {
        device_discovered
    }

    public static class DeviceEvent implements DataObject {
        public int id;
        public String product;
        public String essid;
        String wireless_mode;
        public String hwaddr;
        public String fwversion;
        public String ipv4;
        public String hostname;

        public DeviceEvent (Device device){
            this.id = device.id;
            this.hwaddr = device.getHwaddr();
            this.ipv4 = device.getIpv4();
            this.hostname = device.getHostname();
            this.product = device.getProduct();
            this.wireless_mode = RestAPIHelper.getWirelessMode(device);
            this.essid = device.getEssid();
            // The firmware version is kept as its string form, or left null when the device
            // reports none, so toString is never called on null.
            this.fwversion = device.getFirmwareVersion() != null ? device.getFirmwareVersion().toString() : null;
        }
    }

}
