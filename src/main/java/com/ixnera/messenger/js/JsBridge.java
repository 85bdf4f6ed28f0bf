package com.ixnera.messenger.js;

import android.content.Context;

/**
 * The object pages see as "JSInterface"; it offers them no methods.
 */
public class JsBridge {
    private final Context context;
    private final String name;

    /**
     * Keeps the context it is given, so that context lives as long as this bridge.
     */
    public JsBridge(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
