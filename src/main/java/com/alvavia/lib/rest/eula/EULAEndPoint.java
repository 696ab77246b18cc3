/*
 * Exposes the server-wide EULA flag as JSON. A GET on eula copies ServerSettings.eulaAccepted into
 * a small EULA object and returns it as {"eulaAccepted":...}. A POST parses the same shape and
 * writes the flag back through the static acceptEULA, which the login endpoint also calls.
 */
package com.alvavia.lib.rest.eula;

import com.google.gson.Gson;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.RestAPIHelper;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.AirServer;

@Path("/")
@Produces(MediaType.APPLICATION_JSON)
@Singleton
public class EULAEndPoint {
	public static final String EULA_PATH = "eula";

	private Gson gson = new Gson();
	private AirServer ac2Server = AirServerLauncher.getServer();

	class EULA {
		boolean eulaAccepted;
	}

	@GET
	@Path(EULA_PATH)
	public Response eulaAccepted() {
		EULA eula = new EULA();
		ServerSettings ss = ac2Server.getServerSettings();
		eula.eulaAccepted = ss.eulaAccepted;
		String rspData = gson.toJson(eula);
		return RestAPIHelper.createOkResponse(rspData);
	}

	@POST
	@Path(EULA_PATH)
	public Response acceptEula(String data) {
		// Gson returns null for an empty body or a literal null, which leads to the error below. A
		// body that omits eulaAccepted yields false, and that revokes acceptance.
		EULA eula = gson.fromJson(data, EULA.class);
		if (eula == null) {
			return ErrorHandler.createErrorResponse("No EULA answer given.", "invalid_request_error");
		}
		acceptEULA(eula.eulaAccepted, ac2Server);
		String rspData = "";
		return RestAPIHelper.createOkResponse(rspData, 204);
	}

	/**
	 * Reads the settings node, overwrites its flag and hands the node back through updateNode, so
	 * passing false clears an earlier acceptance.
	 */
	public static void acceptEULA(boolean accept, AirServer ac2Server) {
		ServerSettings ss = ac2Server.getServerSettings();
		ss.eulaAccepted = accept;
		ac2Server.updateNode(ss);
	}
}
