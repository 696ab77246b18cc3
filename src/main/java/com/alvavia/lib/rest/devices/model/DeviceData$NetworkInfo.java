package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

class DeviceData$NetworkInfo implements DataObject {
    private String group_id;

    DeviceData$NetworkInfo(DeviceData data, Device d) {
        // parentId is an int, so the group id is always a decimal string and never null.
        this.group_id = Integer.toString(d.parentId);
    }

}
