/*
 * Answers GET /health with the server version and a string built from MAC addresses. The
 * constructor computes the string once by concatenating RestAPIHelper.convertMACToNumber for each
 * local MAC address, with no separator, and every request reuses it. With no addresses the string
 * becomes a fixed placeholder.
 */
package com.alvavia.lib.rest.key;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.key.model.HealthData;

import java.util.Date;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import unnamed.NetworkUtils;

@Singleton
@Path("/health")
public class HealthEndPoint {

    private Gson gson;
    private String macsChain = "";

    public HealthEndPoint() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gsonBuilder.create();
        for (String mac : NetworkUtils.getMacAddresses()) {
            macsChain += RestAPIHelper.convertMACToNumber(mac);
        }
        // Keeps the response from carrying an empty mac_address when the host reports no
        // addresses.
        if (macsChain.isEmpty()) {
            macsChain = "no-macs-available";
        }
    }

    @GET
    public Response getHealthInfo() {
        HealthData healthData = new HealthData();
        healthData.mac_address = macsChain;
        String rspData = gson.toJson(healthData);
        return RestAPIHelper.createOkResponse(rspData);
    }
}
