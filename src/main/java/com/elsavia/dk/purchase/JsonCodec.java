package com.elsavia.dk.purchase;

import com.elsavia.agkr.pdu.CommandRequest;
import com.elsavia.agkr.pdu.Response;
import com.elsavia.agkr.pdu.VerifyReceipt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Using org.json, the JSON library Android ships, to serialize message in the same form as
 * {@link GsonCodec}.
 */
public class JsonCodec implements PurchaseCodec {
    /* (non-Javadoc)
     * @see com.elsavia.dk.purchase.PurchaseCodec#serialize(com.elsavia.agkr.pdu.CommandRequest)
     */
    @Override
    public String serialize(CommandRequest request) {
        try {
            return new JSONObject()
                    .put("method", request.getMethod())
                    .put("param", new JSONObject().put("values", new JSONArray(request.getParam().getValues())))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.elsavia.dk.purchase.PurchaseCodec#parseResponse(java.lang.String)
     */
    @Override
    public Response parseResponse(String response) {
        final JSONObject json = parse(response);
        return new Response(optString(json, "method"), json.optInt("code"), optString(json, "message"));
    }

    /* (non-Javadoc)
     * @see com.elsavia.dk.purchase.PurchaseCodec#parseVerifyReceipt(java.lang.String)
     */
    @Override
    public VerifyReceipt parseVerifyReceipt(String response) {
        final JSONObject json = parse(response);
        return new VerifyReceipt(json.optInt("status"), optString(json, "detail"), optString(json, "message"));
    }

    /** An absent or JSON null member reads as null, as with gson. */
    private static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
