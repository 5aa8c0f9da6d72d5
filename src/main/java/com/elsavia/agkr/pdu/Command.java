package com.elsavia.agkr.pdu;

/**
 * The purchase server's commands.
 */
public enum Command {
    request_purchase_history,
    request_product_info,
    check_purchasability,
    change_product_properties,
    auth_item,
    whole_auth_item,
    item_use,
    monthly_withdraw;

    /**
     * The method name sent to the server: the command's own name.
     */
    public String method() {
        return name();
    }
}
