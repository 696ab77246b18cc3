/*
 * Argument payload listing device ids, chosen when the JSON has a device_ids key.
 */
package com.alvavia.lib.rest.tasks.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceArgumentsData implements ArgumentsData {

	public List<String> device_ids = new ArrayList<>();

}
