/*
 * Builds purchase command requests and returns them as serialized strings; nothing is sent from
 * here. Each method pairs one Command's method name with a parameter list made by
 * CommandRequest.Parameter.makeParam from its arguments, wraps both with
 * CommandRequest.makeRequest, and hands the result to the codec chosen at construction. The codec
 * is looked up in CodecRegistry by name and stays fixed for the life of the instance.
 */
package com.elsavia.dk.purchase;

import com.elsavia.agkr.pdu.Command;
import com.elsavia.agkr.pdu.CommandRequest;

/**
 * {@link PurchaseClient} provides clear interfaces to the application
 */
public final class PurchaseClient {    
    private final PurchaseCodec codec;

    /**
     * Construct a {@link PurchaseClient} with default {@link CodecRegistry} which uses Google Gson
     */
    public PurchaseClient() {
        // This is the same registered gson codec that CodecRegistry.defaultCodec returns.
        codec = CodecRegistry.getCodec(CodecRegistry.GSON_NAME);
    }

    /**
     * Construct with given codec name, refer {@link CodecRegistry}
     *
     * @param codecName name of codec
     */
    public PurchaseClient(String codecName) {
        // A name not registered makes getCodec return null, so every request method of this
        // instance then throws NullPointerException at codec.serialize.
        codec = CodecRegistry.getCodec(codecName);
    }

    /**
     * authToken comes first in the parameters, then any extra values in the order given; passing
     * no extras is allowed.
     */
    public final String purchaseHistory(final String authToken, final String... appendParam) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.request_purchase_history.method(),
                                           CommandRequest.Parameter.makeParam(authToken, appendParam));

        return codec.serialize(request);
    }

    /**
     * Takes one string, passed on as the only parameter.
     */
    public final String productInfo(final String productIds) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.request_product_info.method(),
                                           CommandRequest.Parameter.makeParam(productIds));

        return codec.serialize(request);
    }

    public final String checkPurchasability(final String productId,
                                            final String... appendParam) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.check_purchasability.method(),
                                           CommandRequest.Parameter.makeParam(productId, appendParam));

        return codec.serialize(request);
    }

    /**
     * Parameters are authToken, then productId, then the extras.
     */
    public final String changeProductProperties(final String authToken,
                                          final String productId,
                                          final String... appendParam) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.change_product_properties.method(),
                                           CommandRequest.Parameter.makeParam(authToken, productId, appendParam));

        return codec.serialize(request);
    }

    /**
     * primaryKey is followed by the item ids; useItem and monthlyWithdraw build the same parameter
     * shape under other commands.
     */
    public final String authItem(final String primaryKey,
                                final String... ids) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.auth_item.method(),
                                           CommandRequest.Parameter.makeParam(primaryKey, ids));

        return codec.serialize(request);
    }

    public final String wholeAuthItem(final String primaryKey) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.whole_auth_item.method(),
                                           CommandRequest.Parameter.makeParam(primaryKey));

        return codec.serialize(request);
    }

    public final String useItem(final String primaryKey,
                                final String... ids) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.item_use.method(),
                                           CommandRequest.Parameter.makeParam(primaryKey, ids));

        return codec.serialize(request);
    }

    public final String monthlyWithdraw(final String primaryKey,
                                final String... ids) {
        final CommandRequest request =
                CommandRequest.makeRequest(Command.monthly_withdraw.method(),
                                           CommandRequest.Parameter.makeParam(primaryKey, ids));

        return codec.serialize(request);
    }

}
