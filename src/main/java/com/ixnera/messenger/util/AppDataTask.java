package com.ixnera.messenger.util;

import android.content.Context;

/**
 * The same signed POST as ConfigTask, to the server's "apps".
 */
public class AppDataTask extends ConfigTask {

    public AppDataTask(Context context, Callback callback, String content) {
        // Uses ConfigTask's package-private constructor, so the URL is server_url followed by
        // "apps".
        super(context, callback, content, "apps");
    }
}
