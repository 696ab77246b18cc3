package com.alvavia.lib.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.HttpMethod;

/**
 * sample usage:
 * <pre>
 * &#064;PATCH
 * @javax.ws.rs.Consumes(MediaType.APPLICATION_JSON)
 * @javax.ws.rs.Produces(MediaType.TEXT_PLAIN)
 * public Response doPatchAJson(JsonObject a) { ... }
 * </pre>
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@HttpMethod("PATCH")
@Documented
public @interface PATCH {
}
