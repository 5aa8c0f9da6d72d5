package com.elsavia.agkr.pdu;

/**
 * The purchase server's reply to a receipt check: a status, its detail and a message.
 */
public class VerifyReceipt {
    private final int status;
    private final String detail;
    private final String message;

    public VerifyReceipt(final int status, final String detail, final String message) {
        this.status = status;
        this.detail = detail;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }
}
