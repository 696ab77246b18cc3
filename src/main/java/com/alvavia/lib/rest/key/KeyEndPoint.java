/*
 * Answers GET /key with a freshly built KeyStatusData whose field initializers supply every value.
 * Only its eula date changes between responses, because it is taken when the object is created.
 */
package com.alvavia.lib.rest.key;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.key.model.KeyStatusData;

import java.util.Date;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Singleton
@Path("/key")
public class KeyEndPoint {

    private Gson gson;

    public KeyEndPoint() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gsonBuilder.create();
    }

    @GET
    public Response getKeyInfo() {
        // The Date adapter registered in the constructor formats the eula field.
        KeyStatusData keyStatusData = new KeyStatusData();
        String rspData = gson.toJson(keyStatusData);
        return RestAPIHelper.createOkResponse(rspData);
    }
}
