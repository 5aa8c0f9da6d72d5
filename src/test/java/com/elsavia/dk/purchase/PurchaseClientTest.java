/*
 * Checks PurchaseClient and the codecs from CodecRegistry. With each of the two named codecs,
 * every client command must produce the same JSON: the method name, then the arguments as a string
 * array in call order. Both codecs must also parse reply and receipt JSON into the same Response
 * and VerifyReceipt fields, and a JSON null must come back as a null field. An unknown codec name
 * gives null from getCodec, and the test expects a client built on that name to throw
 * NullPointerException on its first command.
 */
package com.elsavia.dk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elsavia.agkr.pdu.Response;
import com.elsavia.agkr.pdu.VerifyReceipt;

import org.junit.Test;

public class PurchaseClientTest {
    /**
     * Builds the expected request text by hand, with no spaces and the keys in the order method,
     * param, values, so the codec output must match it character for character. For example,
     * json("item_use", "key", "a") gives {"method":"item_use","param":{"values":["key","a"]}}.
     * Values are not escaped, so they must hold no quote or backslash.
     */
    private static String json(String method, String... values) {
        return "{\"method\":\"" + method + "\",\"param\":{\"values\":[\"" + String.join("\",\"", values) + "\"]}}";
    }

    @Test
    public void eachCommandNamesItsMethodAndItsValuesInCallOrder() {
        for (String codec : new String[] {CodecRegistry.GSON_NAME, CodecRegistry.JSON_NAME}) {
            PurchaseClient client = new PurchaseClient(codec);
            assertEquals(json("request_purchase_history", "token", "2026", "12"), client.purchaseHistory("token", "2026", "12"));
            // A semicolon-joined list of products stays one value in the array; the client passes
            // it on unsplit.
            assertEquals(json("request_product_info", "cube_1000;cube_5000"), client.productInfo("cube_1000;cube_5000"));
            assertEquals(json("check_purchasability", "cube_1000", "user"), client.checkPurchasability("cube_1000", "user"));
            assertEquals(json("change_product_properties", "token", "cube_1000", "price", "1.99"),
                    client.changeProductProperties("token", "cube_1000", "price", "1.99"));
            assertEquals(json("auth_item", "key", "a", "b"), client.authItem("key", "a", "b"));
            assertEquals(json("whole_auth_item", "key"), client.wholeAuthItem("key"));
            assertEquals(json("item_use", "key", "a"), client.useItem("key", "a"));
            assertEquals(json("monthly_withdraw", "key"), client.monthlyWithdraw("key"));
        }
    }

    @Test
    public void bothCodecsParseRepliesAlike() {
        String reply = "{\"method\":\"auth_item\",\"code\":200,\"message\":\"ok\"}";
        String receipt = "{\"status\":0,\"detail\":\"0000\",\"message\":\"valid\"}";
        // The default codec and the codec named "json" go through the same checks.
        for (PurchaseCodec codec : new PurchaseCodec[] {CodecRegistry.defaultCodec(), CodecRegistry.getCodec("json")}) {
            Response response = codec.parseResponse(reply);
            assertEquals("auth_item", response.getMethod());
            assertEquals(200, response.getCode());
            assertEquals("ok", response.getMessage());
            VerifyReceipt verified = codec.parseVerifyReceipt(receipt);
            assertEquals(0, verified.getStatus());
            assertEquals("0000", verified.getDetail());
            assertEquals("valid", verified.getMessage());
            // A JSON null must parse to a Java null rather than the text "null". The receipt on
            // the next line has no message key at all and still parses.
            assertNull(codec.parseResponse("{\"method\":\"monthly_withdraw\",\"code\":0,\"message\":null}").getMessage());
            assertNull(codec.parseVerifyReceipt("{\"status\":1,\"detail\":null}").getDetail());
        }
    }

    @Test(expected = NullPointerException.class)
    public void unknownCodecGivesNullAndTheClientThenFails() {
        assertNull(CodecRegistry.getCodec("xml"));
        // The test passes only if this first command throws NullPointerException, since getCodec
        // has just returned null for the same name.
        new PurchaseClient("xml").productInfo("cube_1000");
    }
}
