/*
 * Holds one purchase-server command as a method name plus an ordered list of string values. Both
 * constructors are private, so instances come only from the static factories, and JsonCodec reads
 * getMethod and getParam().getValues() to write the request.
 */
package com.elsavia.agkr.pdu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A command sent to the purchase server: its method name and parameter values.
 */
public class CommandRequest {
    private final String method;
    private final Parameter param;

    private CommandRequest(final String method, final Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(final String method, final Parameter param) {
        return new CommandRequest(method, param);
    }

    public String getMethod() {
        return method;
    }

    public Parameter getParam() {
        return param;
    }

    /**
     * The parameter values, in call order.
     */
    public static class Parameter {
        private final List<String> values = new ArrayList<String>();

        private Parameter() {
        }

        public static Parameter makeParam(final String value) {
            final Parameter param = new Parameter();
            param.values.add(value);
            return param;
        }

        public static Parameter makeParam(final String value, final String... appendValues) {
            final Parameter param = makeParam(value);
            param.values.addAll(Arrays.asList(appendValues));
            return param;
        }

        /**
         * Builds [value, appendValues...] first, then inserts second at index 1, so makeParam("a",
         * "b", "c", "d") yields [a, b, c, d].
         */
        public static Parameter makeParam(final String value, final String second, final String... appendValues) {
            final Parameter param = makeParam(value, appendValues);
            param.values.add(1, second);
            return param;
        }

        /**
         * Returns the list itself, so changes made through it change the request.
         */
        public List<String> getValues() {
            return values;
        }
    }
}
