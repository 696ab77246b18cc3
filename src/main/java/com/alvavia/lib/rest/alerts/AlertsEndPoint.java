/*
 * REST resource for listing and deleting alerts. Each call records an audit entry under the
 * session user's name. A listing narrows the alert store by an optional time window and an
 * optional after_id, then applies an optional size through the store, and serializes the result
 * with Gson using a Date adapter. Deletion reads a JSON array of ids from the body.
 */
package com.alvavia.lib.rest.alerts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.TimeUnit;
import com.alvavia.lib.rest.alerts.model.AlertsListData;
import com.alvavia.lib.rest.users.UsersEndPoint;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.NavigableSet;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AirServer;
import unnamed.AlertStore;
import unnamed.AuditCategory;
import unnamed.AuditEntry;
import unnamed.TimeFormat;

/**
 * A single instance serves all requests, so these fields are shared and are only read after the
 * constructor.
 */
@Path("/alerts")
@Singleton
public class AlertsEndPoint {

    private Gson gson;
    private AirServer ac2Server;
    private Type listType;

    public AlertsEndPoint() {
    	// This type lets Gson decode the delete body as a List of Integer.
    	listType = new TypeToken< List<Integer> >(){}.getType();
        ac2Server = AirServerLauncher.getAirServer();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gsonBuilder.create();
    }

    @GET
    public Response getAlerts(@Context HttpServletRequest request,
                              @QueryParam("size") Integer sizeQP,
                              @QueryParam("after_id") Integer afterIdQP,
                              @QueryParam("time") String timeQP) {
        User sessionUser = UsersEndPoint.getSessionUser(request);
        AuditEntry auditEntry = new AuditEntry("Get Alerts", sessionUser.getNodeName());
        AuditEntry.start(AuditCategory.ALERTS, auditEntry);

        AlertQueryParametersValidator validator = new AlertQueryParametersValidator();
        // The boundary is in seconds, and 0 means no lower bound.
        int timeBoundary = 0;
        if(timeQP != null) {
            // Validating first turns an unknown value into a 400 instead of an
            // IllegalArgumentException from valueOf.
            validator.validateTime(timeQP);
            TimeUnit timeUnit = TimeUnit.valueOf(timeQP.toLowerCase());
            // For time=hour, this is the current time minus 3,600,000 ms, converted to seconds.
            timeBoundary = TimeFormat.millisToSeconds(System.currentTimeMillis() - timeUnit.getValue());
        }

        if(afterIdQP != null) {
            // Whatever getAlert returns is cast to Alert. A null result fails at getTime with a
            // NullPointerException, which becomes a 500 response.
            Alert alert = (Alert) validator.validateId(afterIdQP, ac2Server);
            int alertTime = alert.getTime();
            // The later of the two bounds wins. An alert at 1000 with a window starting at 900
            // gives 1000.
            timeBoundary = Math.max(alertTime, timeBoundary);
        }

        AlertStore alertstore = ac2Server.getDatabase().getAlertStore();
        NavigableSet<Alert> partiallyFilteredList;
        // With neither parameter set, or with both giving 0, every alert is returned.
        if(timeBoundary > 0) {
            partiallyFilteredList = alertstore.getAlertsSince(timeBoundary);
        } else {
            partiallyFilteredList = alertstore.getAllAlerts();
        }

        NavigableSet<Alert> finallyFilteredList;
        if(sizeQP != null) {
            // The store receives the size together with the set already narrowed by time.
            finallyFilteredList = alertstore.getAlertsAfter(sizeQP, partiallyFilteredList);
        } else {
            finallyFilteredList = partiallyFilteredList;
        }

        Response response = RestAPIHelper.createOkResponse(gson.toJson(new AlertsListData(finallyFilteredList)));
        AuditEntry.finish(AuditCategory.ALERTS, auditEntry);
        return response;
    }
    
    @POST
    @Path("delete")
	public Response deleteAlerts(@Context HttpServletRequest request, String body) {
        User sessionUser = UsersEndPoint.getSessionUser(request);
        AuditEntry auditEntry = new AuditEntry("Delete Alerts", sessionUser.getNodeName());
        AuditEntry.start(AuditCategory.ALERTS, auditEntry);
        
		// The body must be a JSON array of ids, such as "[3,7]".
		List<Integer> list = gson.fromJson(body, listType);
		ac2Server.getDatabase().deleteAlerts(list);

		// The response is 200 with a JSON content type and no entity.
		Response response = RestAPIHelper.createOkResponse(null);
        AuditEntry.finish(AuditCategory.ALERTS, auditEntry);
        return response;
	}
}
