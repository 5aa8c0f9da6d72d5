package com.elsavia.dk.purchase;

import com.elsavia.agkr.pdu.CommandRequest;
import com.elsavia.agkr.pdu.Response;
import com.elsavia.agkr.pdu.VerifyReceipt;

/**
 * {@link PurchaseCodec} defines methods for serializing and deserializing purchase related data
 */
public interface PurchaseCodec {
    /**
     * Serialize CommandRequest into String.
     * @param request the message to be serialized
     * @return the serialized message
     */
    String serialize(final CommandRequest request);

    /**
     * Parse the response.
     * @param response response message from server
     * @return parsed Response
     */
    Response parseResponse(final String response);

    /**
     * Parse the response of request for verifying receipt.
     * @param response the message received from server
     * @return the receipt object
     */
    VerifyReceipt parseVerifyReceipt(final String response);
}
