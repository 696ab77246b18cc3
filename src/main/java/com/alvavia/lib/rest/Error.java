/*
 * Holds one nested ErrorDetails, so Gson writes it as {"error":{"message":...,"code":...}}.
 */
package com.alvavia.lib.rest;

public class Error {
    private ErrorDetails error;

    public Error(String message, String code) {
        error = new ErrorDetails(message, code);
    }

    public static class ErrorDetails {
        public String message;
        public String code;

        public ErrorDetails(String message, String code) {
            this.message = message;
            this.code = code;
        }
    }
}
