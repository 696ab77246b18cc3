package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.rest.DataObject;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.StatProperty;
import unnamed.StatValue;

class DeviceData$BoardInfo implements DataObject {
    private Collection<String> chain_count;

    DeviceData$BoardInfo(DeviceData data, Device device) {
        this.chain_count = new ArrayList<>();
        // Each chain is listed only when its current signal stat exists and holds data; a device
        // with neither yields an empty list, not null.
        String chain0Key = TaggedField.buildKey(StatProperty.CHAIN0_SIGNAL.name, StatProperty.CHAIN_TAG, true, "current");
        StatValue chain0 = (StatValue)device.allProps.get(chain0Key);
        if(chain0 != null) {
            if(chain0.hasData(null)) {
                this.chain_count.add("chain0");
            }
        }

        // Checked independently of chain0, so the list can hold chain1 alone.
        String chain1Key = TaggedField.buildKey(StatProperty.CHAIN1_SIGNAL.name, StatProperty.CHAIN_TAG, true, "current");
        StatValue chain1 = (StatValue)device.allProps.get(chain1Key);
        if(chain1 != null) {
          if(chain1.hasData(null)) {
            this.chain_count.add("chain1");
          }
        }

    }

}
