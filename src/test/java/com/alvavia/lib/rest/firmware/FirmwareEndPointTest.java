/*
 * Starts its own server inside the test, uploads a firmware image through a hand-built multipart
 * request and checks version parsing, duplicate and invalid uploads, listing and deletion across
 * restarts of the same fixture. Restarts reuse the fixture's settings and work folder, so whatever
 * is still listed afterwards shows what the server stored.
 */
package com.alvavia.lib.rest.firmware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvavia.test.ServerFixture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FirmwareEndPointTest {
	private ServerFixture fx;

	@AfterEach
	void stop() throws Exception {
		fx.stop();
	}

	/**
	 * Builds a one-part multipart body with boundary b0: the part headers, the given text, four
	 * raw bytes and the closing boundary. ISO-8859-1 maps each character to one byte, so the part
	 * holds header.length() + 4 bytes, which is the size asserted later.
	 */
	private HttpResponse<String> upload(String header) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"fw.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + header).getBytes(StandardCharsets.ISO_8859_1));
		body.write(new byte[] { 0, (byte) 0xff, 1, 2 });
		body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		// Sent through the fixture's client directly, because the multipart Content-Type header
		// with the boundary has to be set.
		HttpRequest req = HttpRequest.newBuilder(URI.create("https://localhost:" + fx.httpsPort + "/api/firmwares/upload"))
				.header("Content-Type", "multipart/form-data; boundary=b0")
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return fx.client.send(req, HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Restarts with the same settings and logs in again, asserting that the login succeeds.
	 */
	private void restart() throws Exception {
		fx.stop();
		fx.start();
		assertEquals(200, fx.login().statusCode());
	}

	private JsonArray list() throws Exception {
		HttpResponse<String> r = fx.call("GET", "firmwares", null);
		assertEquals(200, r.statusCode());
		return JsonParser.parseString(r.body()).getAsJsonArray();
	}

	@Test
	void uploadListAndDeleteSurviveRestarts() throws Exception {
		fx = new ServerFixture().start();
		assertEquals(200, fx.login().statusCode());
		// Expected to parse as prefix AB, major 6, minor 1, patch 7 and revision 32555, as the
		// assertions below check.
		String version = "AB.ar934x.v6.1.7.32555.180523.1635";
		HttpResponse<String> r = upload(version);
		assertEquals(201, r.statusCode(), r.body());
		JsonObject fw = JsonParser.parseString(r.body()).getAsJsonObject();
		assertEquals(version, fw.get("version").getAsString());
		assertEquals("AB", fw.get("platform_prefix").getAsString());
		assertEquals("fw.bin", fw.get("fileName").getAsString());
		assertEquals(6, fw.get("major").getAsInt());
		assertEquals(1, fw.get("minor").getAsInt());
		assertEquals(7, fw.get("patch").getAsInt());
		assertEquals(32555, fw.get("revision").getAsInt());
		assertEquals(version.length() + 4, fw.get("size").getAsInt());
		int userId = fw.get("user_id").getAsInt();
		assertTrue(userId > 0);

		// The same version uploaded again is refused, and so is an image with no version text.
		r = upload(version);
		assertEquals(400, r.statusCode());
		assertTrue(r.body().contains("firmware_already_added_error"));
		r = upload("no version here");
		assertEquals(400, r.statusCode());
		assertTrue(r.body().contains("invalid_firmware_image_error"));

		// After a restart the single firmware keeps its uploader and size; once it is deleted,
		// another restart shows an empty list.
		restart();
		JsonArray all = list();
		assertEquals(1, all.size());
		assertEquals(userId, all.get(0).getAsJsonObject().get("user_id").getAsInt());
		assertEquals(fw.get("size"), all.get(0).getAsJsonObject().get("size"));
		assertEquals(204, fx.call("DELETE", "firmwares/" + fw.get("id").getAsInt(), null).statusCode());
		restart();
		assertEquals(0, list().size());
	}
}
