/*
 * A flat JSON view of a Firmware node, filled in a single constructor. version comes from the
 * firmware's name, patch and revision come from its FirmwareVersion, and created_on is converted
 * through TimeFormat.toDate.
 */
package com.alvavia.lib.rest.firmware.model;

import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.lib.rest.DataObject;

import java.util.Date;

import unnamed.TimeFormat;

public class FirmwareData implements DataObject {
    public int id;
    public Date created_on;
    public String fileName;
    public String version;
    public String platform_prefix;
    public int major;
    public int minor;
    public int patch;
    public int revision;
    /**
     * The constructor does not set this field; callers fill it from a user lookup, otherwise it
     * stays 0.
     */
    public int user_id;
    public int size;

    public FirmwareData(Firmware firmware) {
        this.id = firmware.id;
        this.created_on = TimeFormat.toDate(firmware.getCreatedOn());
        this.fileName = firmware.getFileName();
        this.version = firmware.getName();
        this.platform_prefix = firmware.getPlatformPrefix();
        this.major = firmware.getMajor();
        this.minor = firmware.getMinor();
        this.patch = firmware.getFirmwareVersion().patchVersion;
        this.revision = firmware.getFirmwareVersion().buildNumber;
        this.size = firmware.getSize();
    }
}
