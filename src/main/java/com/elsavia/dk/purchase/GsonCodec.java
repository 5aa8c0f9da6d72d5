/*
 * Converts purchase messages to and from JSON with one Gson instance: requests go out through
 * toJson, and server text is mapped by field onto Response or VerifyReceipt through fromJson.
 */
package com.elsavia.dk.purchase;

import com.google.gson.Gson;
import com.elsavia.agkr.pdu.CommandRequest;
import com.elsavia.agkr.pdu.Response;
import com.elsavia.agkr.pdu.VerifyReceipt;

/**
 * Using google gson to serialize message
 */
public class GsonCodec implements PurchaseCodec {
    /**
     * Gson instances are thread-safe, so this one serves every call.
     */
    private final Gson gson = new Gson();

    /* (non-Javadoc)
     * @see com.elsavia.dk.purchase.PurchaseCodec#serialize(com.elsavia.agkr.pdu.CommandRequest)
     */
    @Override
    public String serialize(CommandRequest request) {
        return gson.toJson(request);
    }

    /* (non-Javadoc)
     * @see com.elsavia.dk.purchase.PurchaseCodec#parseResponse(java.lang.String)
     */
    @Override
    public Response parseResponse(String response) {
        return gson.fromJson(response, Response.class);
    }

    /* (non-Javadoc)
     * @see com.elsavia.dk.purchase.PurchaseCodec#parseVerifyReceipt(java.lang.String)
     */
    @Override
    public VerifyReceipt parseVerifyReceipt(String response) {
        return gson.fromJson(response, VerifyReceipt.class);
    }
}
