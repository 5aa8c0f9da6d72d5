/*
 * Stand-in for the push-messaging client library: a received message's key/value data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<String, String>();

    public RemoteMessage(Bundle extras) {
        // Keeps every String extra, including from and google.-prefixed keys, which the real
        // library leaves out of getData.
        if (extras != null)
            for (String key : extras.keySet())
                if (extras.get(key) instanceof String)
                    data.put(key, (String) extras.get(key));
    }

    public Map<String, String> getData() {
        return data;
    }
}
