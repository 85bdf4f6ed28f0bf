/*
 * Runs a background POST that sends the app's package name, the current time and an MD5 token of
 * that time to a URL decoded at run time. The "data" field of the JSON reply is decoded and stored
 * in PrefsStore under "data_game". doInBackground returns that value, and onPostExecute hands it
 * to the ResultCallback: onResult for a non-empty string, onEmpty otherwise. A failed request or a
 * reply without a usable data field leaves the result as an empty string.
 */
package com.ixnera.game;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnera.messenger.util.PrefsStore;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchGameDataTask extends AsyncTask<String, Integer, String>{

    /**
     * Called on the UI thread through onPostExecute. One of the two methods runs per execution.
     */
    public interface ResultCallback {
        void onResult(String gameDataJson);
        void onEmpty();
    }
    ResultCallback listener;
    String lastResult;
    private Context context;

    String url;

    public FetchGameDataTask(Context context, ResultCallback callback, String url) {
        listener = callback;
        this.context = context;
        // here, you can construct the url
        lastResult = "";

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // here, you can show a progress bar to your user, reseting views, startAnimation, etc...
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            CodecUtils.encodeUrlSafe("afadf");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The endpoint is kept encoded and decoded here, on the background thread. If decoding
            // throws, url keeps whatever value it already had.
            url = CodecUtils.decodeUrlSafe("YVCnBmWTnZ4__yfsFSW1HKAhLHoTEqYK2QTRt1AKJAFvqGkz38frdvAtQ7ZxDojp\n");
        }catch (Exception e){
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();
        String packageName = context.getPackageName();
        long time = System.currentTimeMillis();
        // The same hex token is sent twice: once inside the encoded JSON payload and once as the
        // plain token form field.
        String md5 = CodecUtils.md5Hex(String.valueOf(time));
        String res = "";
        JSONObject data = new JSONObject();
        String ip = (String)PrefsStore.get("data_ip", "");
        try{
            data.put("time", time);
            data.put("pk", packageName);
            data.put("token", md5);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String content = data.toString();
        try{
            // If encoding throws, the plain JSON text is sent as datas instead.
            content = CodecUtils.encodeUrlSafe(content);
        }catch (Exception e){
            e.printStackTrace();
        }
        FormBody body = new FormBody.Builder()
                .add("datas", content)
                .add("token", md5)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // Only a successful status with a body is read. Any other response is closed here, and
            // res stays empty.
            if (response.isSuccessful() && response.body() != null) {
                String responseText = response.body().string();
                try {
                    JSONObject json = new JSONObject(responseText);
                    res = json.getString("data");
                    try{
                        // If decoding throws, res keeps the raw data value and that value is still
                        // returned, but nothing is saved. A null decode result is returned as
                        // null, which deliverResult treats as empty.
                        res = CodecUtils.decodeUrlSafe(res);
                        if (res != null){
                            PrefsStore.put("data_game", res);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // this method will be running on UI thread
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * Calls the base onProgressUpdate directly on the calling thread, without going through
     * publishProgress.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void deliverResult(String result) {
        // Both null and an empty string go to onEmpty.
        if (result != null && result.length() > 0) {
            listener.onResult(result);
        }
        else listener.onEmpty();
    }
}
