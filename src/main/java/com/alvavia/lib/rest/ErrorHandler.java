/*
 * Builds JSON error responses from an Error. The key constants give the codes that clients see.
 * The shared Gson instance is only used inside methods that are synchronized on the class.
 */
package com.alvavia.lib.rest;

import com.google.gson.Gson;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ErrorHandler {

    public static final String INTERNAL_ERROR_KEY = "internal_server_error";
    public static final String NOT_AUTHENTICATED_ERROR_KEY = "not_authenticated";
    public static final String ACTION_NOT_ALLOWED_ERROR_KEY = "action_not_allowed";
    static final String SSL_NOT_USED_ERROR_KEY = "ssl_not_used";

    private static Gson gson = new Gson();

    /**
     * With no status given, the response uses 400 Bad Request.
     */
    public synchronized static Response createErrorResponse(String errorMsg, String errorCode) {
        return Response.status(Response.Status.BAD_REQUEST)
                .entity(gson.toJson(new Error(errorMsg, errorCode)))
                .type(MediaType.APPLICATION_JSON).build();
    }

    public synchronized static Response createErrorResponse(String errorMsg, String errorCode, int status) {
        return Response.status(status)
                .entity(gson.toJson(new Error(errorMsg, errorCode)))
                .type(MediaType.APPLICATION_JSON).build();
    }
}
