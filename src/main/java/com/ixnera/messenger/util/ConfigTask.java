/*
 * The constructor builds the URL by joining the server_url string resource and the path with no
 * separator added, so server_url must end with whatever the server expects before the path.
 * doInBackground posts the stored content there through the inherited postData. The wrapping
 * TaskCallback ignores onStart and passes the two results straight to the caller's Callback. The
 * package-private constructor lets AppDataTask choose another path.
 */
package com.ixnera.messenger.util;

import android.content.Context;

import com.ixnera.remote.SignedPostTask;
import com.messengerforall.messagingpro.R;

/**
 * One signed POST of the given content to the server's "config"; a body goes to onSuccess, none
 * or an error status to onFailure.
 */
public class ConfigTask extends SignedPostTask {

    public interface Callback {
        void onFailure();

        void onSuccess(String result);
    }

    private final String url;
    private final String content;

    public ConfigTask(Context context, Callback callback, String content) {
        this(context, callback, content, "config");
    }

    ConfigTask(Context context, final Callback callback, String content, String path) {
        super(context, new TaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
        this.url = context.getString(R.string.server_url) + path;
        this.content = content;
    }

    @Override
    protected String doInBackground(String... params) {
        // The execute arguments are ignored; the URL and body are both fixed when the task is
        // built.
        return postData(url, content);
    }
}
