/*
 * Maps every exception that escapes a resource or filter to an HTTP response.
 */
package com.alvavia.lib.rest;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import unnamed.Log;

@Provider
public class ServerExceptionMapper implements ExceptionMapper<Exception> {

    @Override
    public Response toResponse(Exception exception) {
        // WebApplicationExceptions, such as the filter's 401 and 403 or a validator's 400, keep
        // their own response. Anything else is logged and becomes a generic 500 with the
        // internal_server_error code.
        if(exception instanceof WebApplicationException) {
            WebApplicationException webApplicationException = (WebApplicationException)exception;
            return webApplicationException.getResponse();
        } else {
            Log.LOGGER.error("Rest API error", exception);
            return ErrorHandler.createErrorResponse("Server failed to process request. For more details check server logs.",
                    ErrorHandler.INTERNAL_ERROR_KEY,
                    Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
        }

    }
}
