package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.StatProperty;

class DeviceStatistics$NetworkInterface implements DataObject {
    private String duplex;
    private Integer speed;

    DeviceStatistics$NetworkInterface(DeviceStatistics statistics, Device d) {
        Integer linkDuplex = (Integer) RestAPIHelper.getPropertyValue(StatProperty.LINK_STATUS.name, null, d);

        // Values of 0 and 1 carry no link information, so duplex and speed both stay null.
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

            // Speed bits outside the three known patterns leave speed null rather than guessing.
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
