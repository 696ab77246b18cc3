/*
 * JAX-RS resource under /users that lists, reads, creates, updates and deletes the server's users.
 * Each User is converted to UserData and serialized with a Gson instance whose Date adapter is
 * registered at construction. The user named by DEFAULT_USER_NAME is looked up once in the
 * constructor and can be addressed by the id "default". getUserById resolves either that id or a
 * numeric id by scanning the server's user list. Static helpers let other code find a user by name
 * or read the user stored in the HTTP session.
 */
package com.alvavia.lib.rest.users;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.PATCH;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.users.model.UserData;
import com.alvavia.lib.rest.users.model.UserDataValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import unnamed.AccountManager;
import unnamed.AirServer;

/**
 * REST end point for the list of users and their details
 */
@Path("/users")
@Singleton
public class UsersEndPoint {

    public static final String SESSION_USER = "user";
    private static final String USER_NOT_FOUND_ERROR_KEY = "user_not_found";

    public static final String DEFAULT_USER_NAME = "ubnt";
    private static final String DEFAULT_USER_ID = "default";

    private final Gson gson;
    private AirServer ac2Server;
    private User defaultUser;
    private UserDataValidator userDataValidator;

    public UsersEndPoint() {
        this.ac2Server = AirServerLauncher.getServer();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = builder.create();
        // This is resolved only once, so a user with this name that is added later is not seen,
        // and the field stays null if no such user exists at construction.
        defaultUser = getUserByName(DEFAULT_USER_NAME, ac2Server);
        userDataValidator = new UserDataValidator(gson, ac2Server);
    }

    public static User getUserByName(String username, AirServer server) {
        List<User> users = server.getUsers();

        for (User user : users) {
            if (user.name.equals(username)) {
                return user;
            }
        }
        return null;
    }

    public static User getSessionUser(HttpServletRequest request) {
        // getSession(false) does not create a session. When there is none, the method throws
        // instead of returning null.
        HttpSession sess = request.getSession(false);
        if (sess != null) {
            return (User) sess.getAttribute(SESSION_USER);
        }
        throw new RuntimeException("Can't find session user");
    }

    @GET
    public Response getUsers() {
        List<User> users = ac2Server.getUsers();
        // total is the full list size and results holds every user; there is no paging.
        UsersList ulist = new UsersList();
        ulist.total = users.size();
        for (User user : users) {
            ulist.results.add(new UserData((user)));
        }

        return RestAPIHelper.createOkResponse(gson.toJson(ulist));
    }

    @POST
    public Response createUser(String userData) {
        UserData data = gson.fromJson(userData, UserData.class);
        // The user is built and attached to the root node before validation, but it is only added
        // to the server if validation passes.
        User user = data.createUser();
        user.initDefaults();
        user.setParent(ac2Server.getRootNode());

        // verify that data is valid
        UserDataValidator.Status status = userDataValidator.validate(data);
        if(status.isValid()) {
            ac2Server.addUser(user, data.password, -1);
            setDefaultRole(user);
            return RestAPIHelper.createOkResponse(gson.toJson(new UserData(user)), 201);
        }

        // using custom error response
        return Response.status(400).entity(status.getError()).type("application/json").build();
    }

    @GET
    @Path("{user_id}")
    public Response getUser(@PathParam("user_id") String id) {
        if(DEFAULT_USER_ID.equals(id)) {
            UserData data = new UserData(defaultUser);
            return RestAPIHelper.createOkResponse(gson.toJson(data));
        }

        User user = getUserById(id, ac2Server);
        if (user != null) {
            UserData data = new UserData((user));
            synchronized (gson) {
                return RestAPIHelper.createOkResponse(gson.toJson(data));
            }
        } else  {
            return ErrorHandler.createErrorResponse("User with id '" + id + "' not found.", USER_NOT_FOUND_ERROR_KEY, 404);
        }
    }

    @PATCH
    @Path("{user_id}")
    public Response updateUser(@PathParam("user_id") String id, String data ) {

        User user;
        // Unknown or non-numeric ids end the request with 404 before the body is parsed.
        if( (user = getUserById(id, ac2Server)) == null)
        {
            return ErrorHandler.createErrorResponse("User with id '" + id + "' not found.", USER_NOT_FOUND_ERROR_KEY, 404);
        }

        // Only fields present in the body are applied; null means the field is unchanged.
        UserData updateData = gson.fromJson(data, UserData.class);
        boolean changed = false;

        // changing user password
        if(updateData.password != null){
            // The password is changed through the account manager, keyed by user name. It does not
            // set changed, so a password-only update does not call updateNode.
            AccountManager accountManager = ac2Server.getAccountManager();
            accountManager.changePassword(user.name, updateData.password);
        }

        if(updateData.email != null){
            user.email = updateData.email;
            changed = true;
        }

        if(updateData.first_name != null){
            user.firstName = updateData.first_name;
            changed = true;
        }

        if(updateData.last_name != null){
            user.lastName = updateData.last_name;
            changed = true;
        }

        if(changed){
            ac2Server.updateNode(user);
        }

        // recreate pojo to write in response (for gson)
        updateData.id = Integer.valueOf(user.getId()).toString(); // in json is string
        updateData.password = null;
        return RestAPIHelper.createOkResponse(gson.toJson(updateData), 200);
    }

    @DELETE
    @Path("{user_id}")
    public Response deleteUser(@PathParam("user_id") String id) {

        // can't delete default user!
        if(DEFAULT_USER_ID.equals(id) || getUserById(id, ac2Server) == defaultUser) {
            // The default user is refused whether it is addressed as "default" or by its numeric
            // id.
            return ErrorHandler.createErrorResponse("Can't delete default user", "action_not_allowed", 403);
        }

        User user = getUserById(id, ac2Server);
        if (user != null) {
           ac2Server.deleteUser(user);
        }
        // A missing user still gets 204, so repeating a delete gives the same response.
        return RestAPIHelper.createOkResponse("", 204);
    }

    private void setDefaultRole(User user) {
        // setting the first role under the role root
        Role lowestRole = (Role) ac2Server.getRoleRoot().getChildren().get(0);
        user.role = lowestRole;
        user.roleId = lowestRole.id;
    }

    private User getUserById(String id, AirServer server) {
        if(DEFAULT_USER_ID.equals(id)) {
            return defaultUser;
        }

        int userId;
        try {
            // Integer.valueOf accepts only decimal integers such as "42"; anything else, for
            // example "abc", falls into the catch.
            userId = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return null; // not an id: no such user
        }
        // This scans every user on each lookup, and the first user with a matching id wins.
        for (User user : server.getUsers()) {
            if (user.getId() == userId) {
                return user;
            }
        }
        return null;
    }

    class UsersList implements DataObject {
        List<UserData> results;
        int total;


        UsersList() {
            results = new ArrayList<UserData>();
        }
    }

}
