package com.elsavia.agkr.pdu;

/**
 * The purchase server's reply to a command: the method it answers, a result code and a message.
 */
public class Response {
    private final String method;
    private final int code;
    private final String message;

    public Response(final String method, final int code, final String message) {
        this.method = method;
        this.code = code;
        this.message = message;
    }

    public String getMethod() {
        return method;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
