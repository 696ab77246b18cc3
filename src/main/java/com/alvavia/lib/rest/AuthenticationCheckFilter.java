/*
 * Runs before Jersey matches a resource, so it checks every request. A connection that is not
 * secure is refused with 403 and the ssl_not_used code. The login, logout and eula endpoints pass
 * without a session. Any other path needs an existing HTTP session, or the request is refused with
 * 401 and the not_authenticated code.
 */
package com.alvavia.lib.rest;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.server.ContainerRequest;

@PreMatching
@Provider
public class AuthenticationCheckFilter implements ContainerRequestFilter {
    /**
     * This servlet request is injected by the container and is used only to look up the session.
     */
    @Context
    private HttpServletRequest httpRequest;

    @Override
    public void filter(ContainerRequestContext reqContext) {
        ContainerRequest request = (ContainerRequest) reqContext.getRequest();
        SecurityContext securityContext = request.getSecurityContext();
        if (!securityContext.isSecure()) {
            Response response = ErrorHandler.createErrorResponse("Not Secure.",
                    ErrorHandler.SSL_NOT_USED_ERROR_KEY,
                    Response.Status.FORBIDDEN.getStatusCode());
            throw new WebApplicationException(response);
        }
        URI requestUri = request.getRequestUri();
        URI baseUri = request.getBaseUri();
        // The endpoint is the request path after the base path. For a base of "/api/" and a
        // request to "/api/login", it is "login". A request to "/api/login/x" gives "login/x",
        // which is not exempt.
        String endPoint = requestUri.getRawPath().substring(baseUri.getRawPath().length());
        switch (endPoint) {
            case "login":
            case "logout":
            case "eula":
                return;
            default:
                // The false argument never creates a session, so only clients that already hold
                // one get through.
                HttpSession session = httpRequest.getSession(false);
                if (session == null) {
                    Response response = ErrorHandler.createErrorResponse("Access denied.",
                            ErrorHandler.NOT_AUTHENTICATED_ERROR_KEY,
                            Response.Status.UNAUTHORIZED.getStatusCode());
                    throw new WebApplicationException(response);
                }
        }
    }
}
