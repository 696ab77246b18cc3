/*
 * Serves content through Jetty's DefaultServlet only for secure requests. Every non-secure request
 * is answered with a redirect to the same host, path and query on the connector's configured
 * secure scheme and port, or with a 403 when no such target can be built.
 */
package com.alvavia.lib.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpChannel;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.URIUtil;

@SuppressWarnings("serial")
public class WebUIRedirectServlet extends DefaultServlet {

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if(request.isSecure()) {
			super.service(request, response);
		}
		else {
			// Only Jetty's own Request exposes the HttpChannel needed to read the connector
			// configuration, so wrapped requests are refused.
			if (request instanceof Request) {
				Request baseRequest = (Request) request;
				redirectToHttps(response, baseRequest);
			}
			else {
				response.sendError(403, "Unknown request");
			}
		}
	}

	private void redirectToHttps(HttpServletResponse response, Request baseRequest) throws IOException {
		HttpChannel httpChannel;
		// When the request has no channel, this method writes neither a redirect nor an error.
		if ((httpChannel = baseRequest.getHttpChannel()) != null) {
			HttpConfiguration httpConfig;
			if ((httpConfig = httpChannel.getHttpConfiguration()) == null) {
				response.sendError(403, "No http configuration available");
				return;
			}
			// A secure port of zero or less means none is configured, which leads to the "Not
			// Secure" 403.
			if (httpConfig.getSecurePort() > 0) {
				String scheme = httpConfig.getSecureScheme();
				int port = httpConfig.getSecurePort();
				String url = URIUtil.newURI(scheme, baseRequest.getServerName(), port, baseRequest.getRequestURI(), baseRequest.getQueryString());
				// The redirect carries no body.
				response.setContentLength(0);
				response.sendRedirect(url);
			}
			else {
				response.sendError(403, "Not Secure");
			}
		}
	}
}
