package com.alvavia.lib.rest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import unnamed.Log;
import unnamed.ModuleContext;
import unnamed.ServerModule;

public class RestAPIHttpModule implements ServerModule {

    @Override
    public void init(ModuleContext modCtx) {
		Server server = modCtx.server;
		// Nothing is registered when no ServletContextHandler bean exists, apart from the warning
		// below.
		ServletContextHandler handler = ModuleContext.findBean(server.getBeans(), ServletContextHandler.class);
		if (handler != null)
		{
			ResourceConfig config = new ResourceConfig();
			// Scanning com.alvavia.lib.rest recursively picks up every endpoint and @Provider,
			// including the filter and exception mapper.
			config.packages(true, new String[] { "com.alvavia.lib.rest" });
			// Multipart support is registered explicitly because it is not in the scanned package.
			config.register(MultiPartFeature.class);

			ServletContainer container = new ServletContainer(config);
			// Jersey's base URI falls under this /api mount, which is the prefix
			// AuthenticationCheckFilter strips to find the endpoint name.
			handler.addServlet(new ServletHolder("REST Servlet", container), "/api/*");
		} else {
			Log.LOGGER.warn("Failed to register rest api servlet");
		}
	}

    @Override
    public void start() {
    }
    
	@Override
	public void stop() {
	}
    
}
