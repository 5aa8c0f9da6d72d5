package com.elsavia.dk.purchase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collect all codecs available in the package, so that user can select different codec.
 */
public final class CodecRegistry {
    public static final String GSON_NAME = "gson";
    public static final String JSON_NAME = "json";

    private static final Map<String, PurchaseCodec> codecs;

    static {
        Map<String, PurchaseCodec> map = new HashMap<String, PurchaseCodec>();

        // Add Codec implementations to map
        map.put(GSON_NAME, new GsonCodec());
        map.put(JSON_NAME, new JsonCodec());

        // Made read-only after filling, so the set of codecs is fixed once the class loads and
        // each instance is shared.
        codecs = Collections.unmodifiableMap(map);
    }

    /**
     * Return default purchase codec, it is GsonCodec.
     */
    public static PurchaseCodec defaultCodec() {
        return getCodec(GSON_NAME);
    }

    /**
     * Returns null for an unknown name, including a null name.
     */
    public static PurchaseCodec getCodec(final String codecName) {
        return codecs.get(codecName);
    }
}
