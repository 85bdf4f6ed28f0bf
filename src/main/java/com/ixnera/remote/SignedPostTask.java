/*
 * Posts a form to a URL on a background thread and reports the outcome to a TaskCallback on the
 * main thread. execute takes the URL first and the content second, and the content goes out as the
 * datas field next to a token field. onStart runs before the request; afterwards onSuccess gets a
 * non-empty body, while a null or empty result calls onFailure.
 */
package com.ixnera.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SignedPostTask extends AsyncTask<String, Integer, String> {
    private TaskCallback callback;
    private Context context;

    public interface TaskCallback {
        void onStart();

        void onSuccess(String result);

        void onFailure();
    }

    @Override
    protected String doInBackground(String... params) {
        return postData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    public SignedPostTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    protected String postData(String...params) {
        String token, content, url;
        // params must hold at least two values: index 0 is the URL and index 1 is the form
        // content.
        content = params[1];
        url = params[0];
        try {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            client.setReadTimeout(10, TimeUnit.SECONDS);
            Date date = new Date();
            // Milliseconds become whole seconds, truncated: 12345678 ms gives the string 12345.
            long time = date.getTime() / 1000;
            String timeStr = "" + time;
            // token is the MD5 of the current Unix time in seconds
            token = md5(timeStr);
            RequestBody requestBody = new FormEncodingBuilder()
                    .add("datas", content)
                    .add("token", token)
                    .build();
            Request request = new Request.Builder()
                    .url(url).post(requestBody).build();
            Response response = client.newCall(request).execute();
            try {
                // An error status is a failure, whatever its body holds.
                if (!response.isSuccessful()) {
                    // Closing the body releases the connection before returning null.
                    response.body().close();
                    return null;
                }
                // string() reads the whole body into memory; an I/O failure while reading falls
                // through to return null, as does a failed connection or a timeout after 10
                // seconds.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String md5(String input) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0..255, and a single hex digit is
                // padded, so 0x05 becomes 05 and each byte yields exactly two characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }


    /**
     * An empty body counts as failure, the same as null; with a null callback the result is simply
     * dropped.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);
        if (result == null || result.isEmpty()) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }
}
