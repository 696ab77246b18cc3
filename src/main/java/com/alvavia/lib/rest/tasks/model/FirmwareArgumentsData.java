/*
 * Fallback argument payload of string pairs, read from a JSON object that has no other recognized
 * key.
 */
package com.alvavia.lib.rest.tasks.model;

import java.util.HashMap;
import java.util.Map;

public class FirmwareArgumentsData implements ArgumentsData {

	public Map<String, String> firmwareMap = new HashMap<>();

}
