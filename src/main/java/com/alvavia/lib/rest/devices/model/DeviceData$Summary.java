package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

class DeviceData$Summary implements DataObject {
    private String device_name;
    private String device_node_name;
    private Boolean firmware_available;
    private String firmware_version;
    private String[] ips;
    private String ssid;
    private String subsystem_id;
    private String management_ip;
    private String mac_address;
    private String network_mode;
    private String platform_prefix;
    private String wireless_mode;
    private String product_name;

    DeviceData$Summary(DeviceData data, Device device) {
        // A null subsystem id would throw here; this runs first, so nothing else is filled in that
        // case.
        subsystem_id = device.getSubsystemId().toLowerCase();
        wireless_mode = RestAPIHelper.getWirelessMode(device);

        String networkMode = device.getPropertyAsText("netMode");
        // The mode is lowercased only when the property exists; otherwise network_mode stays null.
        if ( networkMode != null)
        {
          network_mode = networkMode.toLowerCase();
        }

        this.ips = new String[] { device.getManagementIp() };
        // Always reported as false; nothing here checks for an update.
        this.firmware_available = false;
        // fw is dereferenced twice below with no null check.
        FirmwareVersion fw = device.getFirmwareVersion();
        this.firmware_version = fw.firmwareVersionString;
        this.ssid = device.getSsid();
        this.platform_prefix = fw.platformPrefix;
        this.device_name = device.getDeviceName();
        this.device_node_name = device.getNodeName();
        this.management_ip = device.getManagementIp();
        this.mac_address = RestAPIHelper.convertMACToNumber(device.getMacAddress());
        this.product_name = device.getProductName();
    }
}
