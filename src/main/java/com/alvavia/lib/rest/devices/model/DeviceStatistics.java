/*
 * Gathers a device's readings into nested objects that Gson writes by field name: memory, rx and
 * tx rates and throughput, signal and capacity figures, and the eth0 link. Each value is read
 * through RestAPIHelper, mostly averaged, and stays null when the reading is absent, which Gson by
 * default leaves out. Rates and throughput are divided by 1000, and total memory by 1024.
 */
package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

/**
 * A device's statistics from its readings: memory, rates, throughput, traffic and network speed.
 */
public class DeviceStatistics implements DataObject {
    /**
     * Gson writes private fields too, and their names become the JSON keys.
     */
    private Memory memory;
    private Rates rates;
    private Throughput throughput;
    private Traffic traffic;
    private NetworkSpeed network_speed;

    public DeviceStatistics(Device device) {
        // With no total memory, Memory() leaves both fields null, so free memory is not read at
        // all.
        this.memory = device.getTotalMemory() > 0 ? new Memory(device) : new Memory();
        this.rates = new Rates(device);
        this.throughput = new Throughput(device);
        // Whether an isolation capacity reading exists decides which capacity Traffic reports.
        boolean isolation = RestAPIHelper.getAveragePropertyValue(StatProperty.ISOLATION_CAPACITY.name, "current", device) != null;
        this.traffic = new Traffic(device, isolation);
        this.network_speed = new NetworkSpeed(device);
    }

    /**
     * Each constructor reads its values at once, so the object is a snapshot of the readings.
     */
    class Memory implements DataObject {
        private Integer free;
        private Integer total;

        Memory() {
        }

        Memory(Device device) {
            // Integer division; for example, 262144 becomes 256.
            this.total = device.getTotalMemory() / 1024;
            this.free = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.FREE_MEMORY.name, null, "current", device);
        }
    }

    class Rates implements DataObject {
        private Integer rx;
        private Integer tx;

        Rates(Device device) {
            this.rx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.RX_RATE.name, "current", device);
            if(this.rx != null) {
                // Integer division truncates, so 1999 becomes 1; a missing reading stays null.
                this.rx = this.rx / 1000;
            }

            this.tx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.TX_RATE.name, "current", device);
            if(this.tx != null) {
              this.tx = this.tx / 1000;
            }
        }
    }

    class Throughput implements DataObject {
        private Integer rx;
        private Integer tx;

        Throughput(Device device) {
            this.rx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.RX_THROUGHPUT.name, "current", device);
            if(this.rx != null) {
                this.rx = this.rx / 1000;
            }

            this.tx = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.TX_THROUGHPUT.name, "current", device);
            if(this.tx != null) {
                this.tx = this.tx / 1000;
            }
        }
    }

    class Traffic implements DataObject {
        private Integer[][] chain_signal_strength;
        private Integer airtime;
        private Integer cinr;
        private Integer device_id;
        private Integer isolated_capacity;
        private Integer signal_strength;

        Traffic(Device device, boolean isIsolationMode) {
            // Two chains, each an array holding one reading that may be null.
            this.chain_signal_strength = new Integer[2][];
            this.chain_signal_strength[0] = new Integer[]{(Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.CHAIN0_SIGNAL.name, "current", device)};
            this.chain_signal_strength[1] = new Integer[]{(Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.CHAIN1_SIGNAL.name, "current", device)};
            this.signal_strength = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.SIGNAL_STRENGTH.name, "current", device);
            this.airtime = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.AIRTIME.name, null, "current", device);
            // CINR is read directly, not averaged like the other values.
            this.cinr = (Integer) RestAPIHelper.getPropertyValue(StatProperty.CINR.name, null, device);
            // Without isolation readings, the plain capacity fills isolated_capacity; with them,
            // the isolation capacity does.
            if(!isIsolationMode) {
                this.isolated_capacity = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.CAPACITY.name, "current", device);
            }
            else {
                this.isolated_capacity = (Integer) RestAPIHelper.getAveragePropertyValue(StatProperty.ISOLATION_CAPACITY.name, "current", device);
            }

            this.device_id = device.getId();
        }
    }

    class NetworkSpeed implements DataObject {
        private NetworkInterface eth0;

        NetworkSpeed(Device device) {
            // Only eth0 is reported.
            this.eth0 = new NetworkInterface(device);
        }
    }

    class NetworkInterface implements DataObject {
        private String duplex;
        private Integer speed;

        NetworkInterface(Device d) {
            Integer linkDuplex = (Integer) RestAPIHelper.getPropertyValue(StatProperty.LINK_STATUS.name, null, d);

            // A value of 0 or 1, or no reading at all, leaves both duplex and speed null.
            if(linkDuplex != null && linkDuplex.intValue() > 1) {
                // bit 32 marks full duplex, bits 14 encode the link speed
                switch (linkDuplex.intValue() & 32) {
                   case 0: {
                       this.duplex = "half";
                       break;
                   }
                   default: {
                       this.duplex = "full";
                       break;
                   }
                }

                // Only one speed bit may be set. For example, 36 gives full duplex and 100, while
                // 6 matches no case and leaves speed null.
                switch (linkDuplex.intValue() & 14) {
                    case 2: {
                        this.speed = 10;
                        break;
                    }
                    case 4: {
                        this.speed = 100;
                        break;
                    }
                    case 8: {
                        this.speed = 1000;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
