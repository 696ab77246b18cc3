/*
 * Base for per-resource query parameter checks. Each check either returns normally or throws a
 * WebApplicationException that carries a 400 JSON error.
 */
package com.alvavia.lib.rest;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import unnamed.AirServer;

public abstract class QueryParametersValidator {

    protected static final String INVALID_QUERY_PARAMETER_ERROR_KEY = "invalid_query_parameter";

    /**
     * A null time passes. Any other value must match a TimeUnit name in any letter case, so "Hour"
     * matches hour, and a mismatch throws 400 with invalid_query_parameter.
     */
    public void validateTime(String time) {
        if (time != null) {
            try {
                TimeUnit.valueOf(time.toLowerCase());
            } catch (Exception e) {
                Response response = ErrorHandler.createErrorResponse("Time query parameter '" + time + "' not recognized.", INVALID_QUERY_PARAMETER_ERROR_KEY);
                throw new WebApplicationException(response);
            }
        }
    }

    public abstract void validateStatus(String status);
    public abstract Object validateId(Integer objectId, AirServer ac2Server);
}
