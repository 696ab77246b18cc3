/*
 * Serves one device as JSON: looks it up on the running server by the path id and returns its
 * data, or a 404 error if there is no such device.
 */
package com.alvavia.lib.rest.devices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.devices.model.DeviceData;

import java.util.Date;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

/**
 * A device's status, summary, location, board and statistics.
 */
@Singleton
@Path("/devices")
public class DevicesEndPoint {

    /**
     * A single Gson instance serves this singleton resource, which Gson allows across threads.
     * Dates use the UTC text form, and null fields are left out by default.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

    @GET
    @Path("{device_id}")
    public Response getDevice(@PathParam("device_id") String deviceId) {
        Device device = RestAPIHelper.getDeviceFromServer(deviceId, AirServerLauncher.getServer());
        if (device == null) {
            // The error response carries the code device_not_found with status 404.
            return ErrorHandler.createErrorResponse("Device with id '" + deviceId + "' not found.", "device_not_found", 404);
        }
        return RestAPIHelper.createOkResponse(gson.toJson(new DeviceData(device)));
    }
}
