/*
 * Static helpers for REST resources. They read a device's properties through keys built by
 * TaggedField from its allProps map, build JSON OK responses, normalise MAC strings and look
 * devices up by id. The getWirelessMode method uses the property lookup and falls back to the
 * device's station-mode flag.
 */
package com.alvavia.lib.rest;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.TaggedField;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.AirServer;
import unnamed.AveragedProperty;
import unnamed.Property;
import unnamed.PropertyKeys;

public class RestAPIHelper {
	public static <T> T getAveragePropertyValue(String propertyName, String subKey, Device device) {
		return getAveragePropertyValue(propertyName, PropertyKeys.DEFAULT_TAG, subKey, device);
	}
	
    /**
     * The key is tagged only when statName is non-null. A stored property that is not an
     * AveragedProperty throws ClassCastException. Because the cast to T is unchecked, a wrong T
     * fails only where the caller uses the result.
     */
    public static <T> T getAveragePropertyValue(String propertyName, String statName, String subKey, Device device) {
    	String key = TaggedField.buildKeyWithSubKey(propertyName, statName, statName != null, subKey);
        AveragedProperty property = (AveragedProperty) device.allProps.get(key);
        if (property != null) {
            // The average is requested with a null argument, and an absent property gives null
            // instead of throwing.
            return (T)property.getAverage(null);
        } else {
            return null;
        }
    }
   
    public static <T> T getPropertyValue(String propertyName, Device device) {
    	return getPropertyValue(propertyName, PropertyKeys.DEFAULT_TAG, device);
    }
    
    public static <T> T getPropertyValue(String propertyName, String statName, Device device) {
    	// The key is built the same way as for averages, but without a sub-key.
    	String key = TaggedField.buildKey(propertyName, statName, statName != null);
        Property property = (Property) device.allProps.get(key);
        if (property != null) {
            return (T)property.getValue(null);
        } else {
            return null;
        }
    }

    /**
     * Every colon is stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
     */
    public static String convertMACToNumber(String mac) {
        return mac.replaceAll(":", "");
    }

    public static Response createOkResponse(String content) {
        return Response.status(Response.Status.OK)
                .entity(content)
                .type(MediaType.APPLICATION_JSON)
                .build();
    }

    public static Response createOkResponse(String content, int status) {
        return Response.status(status)
                .entity(content)
                .type(MediaType.APPLICATION_JSON)
                .build();
    }

    public static Device getDeviceFromServer(String targetId, AirServer ac2Server) {
        // A non-numeric id throws NumberFormatException, which ServerExceptionMapper turns into a
        // 500 response.
        return ac2Server.getDevice(Integer.valueOf(targetId));
    }
    
    public static String getWirelessMode(Device device) {
        // A null statName builds an untagged key, not the DEFAULT_TAG key that the two-argument
        // overload uses.
        String wirelessMode = getPropertyValue(PropertyKeys.WIRELESS_MODE.name, null, device);
        // A missing or empty mode falls back to "sta" for station mode and "ap" otherwise.
        if(wirelessMode == null || wirelessMode.isEmpty()) {
            wirelessMode = device.isStationMode() ? "sta" : "ap";
        }
        return wirelessMode;
    }
}
