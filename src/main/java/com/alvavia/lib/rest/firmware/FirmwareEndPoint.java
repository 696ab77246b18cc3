/*
 * Serves firmware images over REST: listing them, deleting one by node id, and uploading one as
 * multipart form data. Each request fetches the shared server from AirServerLauncher, and
 * responses go through a Gson that formats Date fields with JsonDateSerializer. An upload reads
 * the whole stream into memory, parses it with FirmwareParser and rejects a name that is already
 * present, then uploads it as the session user. The listing joins each firmware's user name
 * against a name-to-user map to fill user_id.
 */
package com.alvavia.lib.rest.firmware;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.firmware.model.FirmwareData;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;

import unnamed.AirServer;
import unnamed.FirmwareParser;
import unnamed.ServerApi;

@Path("/firmwares")
@Singleton
public class FirmwareEndPoint {

    private Gson gson;

    /**
     * Registers the date adapter so that FirmwareData.created_on is written by JsonDateSerializer
     * instead of Gson's default Date format.
     */
    public FirmwareEndPoint() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gsonBuilder.create();
    }

    @GET
    public Response getFirmwareList() {
        AirServer ac2Server = AirServerLauncher.getServer();
        List<Firmware> firmwares = ac2Server.getFirmwares();

        // Builds the map once per request, so each firmware's lookup is a hash hit rather than a
        // scan of all users.
        Map<String, User> users = getUsers();

        List<FirmwareData> firmwareDataList = new ArrayList<>();
        for (Firmware firmware : firmwares) {
            FirmwareData firmwareData = new FirmwareData(firmware);
            User user = users.get(firmware.getUserName());
            // A firmware whose user name matches no current user reports user_id 0.
            firmwareData.user_id = user == null ? 0 : user.id;
            firmwareDataList.add(firmwareData);
        }
        String rspData = gson.toJson(firmwareDataList);
        return RestAPIHelper.createOkResponse(rspData);
    }

    @DELETE
    @Path("{firmware_id}")
    public Response deleteFirmware(@PathParam("firmware_id") int firmwareID) {
        AirServer ac2Server = AirServerLauncher.getServer();
        Node firmwareNode = ac2Server.findNode(firmwareID);
        // An unknown id is not an error; both branches end in the same 204 reply.
        if (firmwareNode != null) {
            // Delete the firmware from the system.
            ac2Server.deleteNode(firmwareNode);
        }
        String rspData = "";
        return RestAPIHelper.createOkResponse(rspData, 204);
    }

    @POST
    @Path("upload")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response uploadFirmwareImage(@Context HttpServletRequest request,
            @FormDataParam("file") InputStream fileInputStream,
            @FormDataParam("file") FormDataContentDisposition fileMetaData) {
        AirServer ac2Server = AirServerLauncher.getServer();

        byte[] data = null;
        Firmware firmware = null;

        // Load firmware data
        try {
            // Any throwable here, including an IOException rethrown unwrapped by sneakyThrow, is
            // reported as an invalid image carrying the throwable's message.
            data = loadStreamContent(fileInputStream);
            // Throws an exception if the firmware is invalid.
            firmware = FirmwareParser.parse(data);
        } catch (Throwable x) {
            return ErrorHandler.createErrorResponse(x.getMessage(), "invalid_firmware_image_error");
        }

        firmware.setFileName(fileMetaData.getFileName());
        firmware.setParent(ac2Server.getFirmwareFolder());

        // Check if this version has already been added
        Firmware fw = findFirmwareByName(firmware.getName(), ac2Server);
        if (fw != null) {
            return ErrorHandler.createErrorResponse("Firmware has already been added.", "firmware_already_added_error");
        }

        User user = UsersEndPoint.getSessionUser(request);

        // The active user is set on the authenticator before the upload. Any exception from this
        // block is answered with the timeout message and status 408.
        try {
            ac2Server.getAuthenticator().setActiveUser(user);
            ac2Server.uploadFirmware(firmware, data);
        } catch (Exception e) {
            return ErrorHandler.createErrorResponse("Firmware upload timed out.", "request_timeout_error",
                    HttpServletResponse.SC_REQUEST_TIMEOUT);
        }

        FirmwareData fwData = new FirmwareData(firmware);
        fwData.user_id = user.id;
        String rspData = gson.toJson(fwData);
        return RestAPIHelper.createOkResponse(rspData, 201);
    }

    /**
     * Scans srv.getFirmwares() in order, compares names with equals and returns the first match,
     * or null when none matches.
     */
    public static Firmware findFirmwareByName(String name, ServerApi srv) {
        Collection<Firmware> swImages = srv.getFirmwares();
        for (Firmware firmware : swImages) {
            if (firmware.getName().equals(name)) {
                return firmware;
            }
        }
        return null;
    }

    /**
     * Copies the stream in 64 KiB reads into an output buffer pre-sized to 1 MiB. The loop ends
     * only when read returns -1, and a 0-byte read writes nothing.
     */
    private static byte[] loadStreamContent(InputStream inputStream) {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(1024 * 1024)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = inputStream.read(buf)) >= 0) {
                output.write(buf, 0, n);
            }
            output.flush();
            return output.toByteArray();
        } catch (IOException x) {
            // Rethrow the original exception without wrapping it.
            throw sneakyThrow(x);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Keys users by name, so if two users share a name, the one later in getUsers order wins.
     */
    private Map<String, User> getUsers() {
        Map<String, User> users = new HashMap<>();
        AirServer ac2Server = AirServerLauncher.getServer();
        Collection<User> allUsers = ac2Server.getUsers();
        for (User user : allUsers) {
            users.put(user.name, user);
        }
        return users;
    }
}
