/*
 * Key status response body whose values all come from field initializers, since no constructor or
 * method here changes them. eula holds the moment the object was constructed.
 */
package com.alvavia.lib.rest.key.model;

import com.alvavia.lib.rest.DataObject;

import java.util.Date;

public class KeyStatusData implements DataObject {
	
	public String version = "0.2.0";
	public String firmware_version = "0.1.0";
	public String status = "ready";
	public boolean new_package_available = false;
	public String latest_package_version = "0.2.0";
	public boolean new_firmware_available = false;

	public String latest_firmware_version = "0.2.0";
	public Date eula = new Date();
	public boolean has_default_user = true;
	public boolean has_internet = true;
	public boolean is_crm_point = false;
}
