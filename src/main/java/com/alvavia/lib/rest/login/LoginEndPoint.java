/*
 * Handles login and logout through the servlet session. Login does its checks only when the
 * request has no session. It parses username, password and an optional eulaAccepted flag, and
 * requires the EULA to be accepted already or accepted in this request. It then authenticates,
 * stamps the user's login time, records EULA acceptance in the server settings, and creates a
 * session holding the User under "user". A request that already has a session skips every check
 * and gets the session user's id, while logout logs the user out on the server and invalidates the
 * session.
 */
package com.alvavia.lib.rest.login;

import com.google.gson.Gson;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.eula.EULAEndPoint;
import com.alvavia.lib.rest.users.UsersEndPoint;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.AirServer;
import unnamed.TimeFormat;

@Path("/")
@Produces(MediaType.APPLICATION_JSON)
@Singleton
public class LoginEndPoint {
    public static final String LOGIN_PATH = "login";
    public static final String LOGOUT_PATH = "logout";
    private static final String EULA_NOT_ACCEPTED_ERROR_KEY = "eula_not_accepted";

    private Gson gson = new Gson();
    private AirServer ac2Server = AirServerLauncher.getServer();

    @POST
    @Path(LOGIN_PATH)
    public Response login(@Context HttpServletRequest request, String data) {
        // getSession(false) never creates a session, so a missing session is what selects the
        // credential path.
        HttpSession session = request.getSession(false);
        if (session == null) {
            try {
                AuthInfo authInfo = gson.fromJson(data, AuthInfo.class);
                // Verify that the EULA has been accepted.
                if (!isEulaAccepted(authInfo)) {
                    return ErrorHandler.createErrorResponse("EULA must be accepted to use this application.",
                            EULA_NOT_ACCEPTED_ERROR_KEY, HttpServletResponse.SC_UNAUTHORIZED);
                }
                // A result of zero means failure; any other value counts as authenticated.
                int authenticated = ac2Server.getAuthenticator().authenticate(authInfo.username, authInfo.password);
                if (authenticated == 0) {
                    return ErrorHandler.createErrorResponse("Invalid authentication credentials.",
                            "not_authenticated", HttpServletResponse.SC_UNAUTHORIZED);
                }
                final User user = UsersEndPoint.getUserByName(authInfo.username, ac2Server);
                if (user == null) {
                    String msg = "User '" + authInfo.username + "' object not found";
                    return ErrorHandler.createErrorResponse(msg,
                            "internal_server_error", HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
                user.loggedInOn = TimeFormat.now();
                ac2Server.updateNode(user);

                // Authenticated so let's accept the EULA and continue processing login if it hasn't been accepted.
                ServerSettings ss = ac2Server.getServerSettings();
                if (!ss.eulaAccepted) {
                    EULAEndPoint.acceptEULA(true, ac2Server);
                }

                // Create the http session and add the user info to it.
                session = request.getSession(true);
                session.setAttribute("user", user);

                return RestAPIHelper.createOkResponse(gson.toJson(new LoginData(user.id)),
                        HttpServletResponse.SC_OK);
            } catch (Exception x) {
                return ErrorHandler.createErrorResponse("Invalid authentication credentials.",
                        "not_authenticated", HttpServletResponse.SC_UNAUTHORIZED);
            }
        }

        // An existing session returns the stored user's id without checking credentials or the
        // EULA again.
        User user = UsersEndPoint.getSessionUser(request);
        return RestAPIHelper.createOkResponse(gson.toJson(new LoginData(user.id)),
                HttpServletResponse.SC_OK);
    }

    @POST
    @Path(LOGOUT_PATH)
    public Response logout(@Context HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        // Without a session the call still answers 204, so logout can be repeated.
        if (session != null) {
            User user = UsersEndPoint.getSessionUser(request);
            ac2Server.logoutUser(user);
            session.invalidate();
        }
        return RestAPIHelper.createOkResponse("", HttpServletResponse.SC_NO_CONTENT);
    }

    /**
     * The field is a Boolean, so when the request omits it the value stays null, and null counts
     * as not accepted.
     */
    private boolean isEulaAccepted(AuthInfo authInfo) {
        // Accepted if the server settings already say so or the login request accepts it.
        boolean eulaAccepted = false;
        ServerSettings ss = ac2Server.getServerSettings();
        if (ss.eulaAccepted) {
            eulaAccepted = true;
        } else if (authInfo.eulaAccepted != null && authInfo.eulaAccepted) {
            eulaAccepted = true;
        }
        return eulaAccepted;
    }

    // This is the data passed in from the client in the login REST call.
    private class AuthInfo implements DataObject {
        String username;
        String password;
        Boolean eulaAccepted;
    }

    /**
     * Serialized as {"id":n}; default Gson leaves id out when it is null.
     */
    private class LoginData {
        Integer id;

        LoginData(Integer id) {
            this.id = id;
        }
    }
}
