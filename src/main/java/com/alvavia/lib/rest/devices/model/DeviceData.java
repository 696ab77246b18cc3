/*
 * Builds the REST view of one device: the constructor fans a Device out into nested status,
 * statistics, board, location, network and summary objects, each reading what it needs at
 * construction. The inner classes are non-static, so they are created only through a DeviceData
 * instance.
 */
package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import unnamed.StatProperty;
import unnamed.StatValue;
import unnamed.TimeFormat;

public class DeviceData implements DataObject {

    private Integer device_id;
    public DeviceStatus status;
    private Date last_heartbeat;
    private DeviceStatistics statistics;
    private BoardInfo board;
    private Location location;
    private NetworkInfo logical_network;
    private Summary summary;

    public DeviceData(Device device) {
        this.status = new DeviceStatus(device);
        this.statistics = new DeviceStatistics(device);
        this.board = new BoardInfo(device);
        this.location = new Location(device);
        this.logical_network = new NetworkInfo(device);
        // Uses the same source as status.last_seen_online, so both carry the same heartbeat time.
        this.last_heartbeat = TimeFormat.toDate(device.lastTcpHeartbeatTime);
        this.summary = new Summary(device);
        this.device_id = device.getId();
    }

    /**
     * Lists chain names in the order chain0 then chain1, keeping only chains whose current signal
     * stat exists on the device and has data. For example, only chain1 reporting gives ["chain1"],
     * and no chains reporting gives an empty list.
     */
    class BoardInfo implements DataObject {
        private Collection<String> chain_count;

        BoardInfo(Device device) {
            this.chain_count = new ArrayList<>();
            String chain0Key = TaggedField.buildKey(StatProperty.CHAIN0_SIGNAL.name, StatProperty.CHAIN_TAG, true, "current");
            StatValue chain0 = (StatValue)device.allProps.get(chain0Key);
            if(chain0 != null) {
                if(chain0.hasData(null)) {
                    this.chain_count.add("chain0");
                }
            }

            String chain1Key = TaggedField.buildKey(StatProperty.CHAIN1_SIGNAL.name, StatProperty.CHAIN_TAG, true, "current");
            StatValue chain1 = (StatValue)device.allProps.get(chain1Key);
            if(chain1 != null) {
              if(chain1.hasData(null)) {
                this.chain_count.add("chain1");
              }
            }
        }
    }

    /**
     * Fills at most one of the two: a custom location wins and returns early, so gps stays empty
     * even if the device also has GPS.
     */
    class Location implements DataObject {
        public Coordinates custom;
        public Coordinates gps;

        public Location(Device device) {
            // Both start as empty Coordinates with null lat and lon, so neither field is ever
            // null.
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

    class NetworkInfo implements DataObject {
        private String group_id;

        NetworkInfo(Device d) {
            // The parent id is rendered as decimal text, e.g. 42 becomes "42".
            this.group_id = Integer.toString(d.parentId);
        }
    }

    class Summary implements DataObject {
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

        Summary(Device device) {
            // Throws NullPointerException if the device returns a null subsystem id.
            subsystem_id = device.getSubsystemId().toLowerCase();
            wireless_mode = RestAPIHelper.getWirelessMode(device);

            String networkMode = device.getPropertyAsText("netMode");
            // network_mode stays null when the device has no netMode property.
            if ( networkMode != null)
            {
              network_mode = networkMode.toLowerCase();
            }

            // The array holds only the management IP, the same value as management_ip.
            this.ips = new String[] { device.getManagementIp() };
            // Always false here; nothing in this constructor compares firmware versions.
            this.firmware_available = false;
            // Must be non-null, as its fields are read directly below.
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
}
