/*
 * Network base for the SDK's requests. post runs request on a new thread; request sends the form
 * and turns the JSON reply into a DALHttpEntity. Subclasses override parse to build a model from
 * the data field. Any exception on the way, such as a network error, an HTTP error status thrown
 * by getInputStream or bad JSON, becomes a DALError for onFailed. A reply with a non-zero errno
 * still goes to onCompleted, with isCompleted false.
 */
package com.jalmezo.platform.request;

import android.os.Handler;
import android.os.Looper;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the params (with the app key, channel and language set by init) as a form, off the main
 * thread, and reads the reply {"errno":0,"errmsg":"..","data":{..}}. The listener is called on the
 * main thread. This parser keeps no object from the reply's data.
 */
public class DALNullResponeParser {

    public void post(final String url, final Map<String, String> params, final DALRequestListener listener) {
        // Created on the calling thread but bound to the main looper, so results reach the
        // listener on the main thread whichever thread calls post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                DALHttpEntity entity = null;
                DALError error = null;
                try {
                    entity = request(url, params);
                } catch (Exception e) {
                    DALLog.e("request " + url + " failed, " + e);
                    error = new DALError(e.toString());
                }
                // Copied into finals so the inner Runnable can capture them; exactly one of the
                // two is non-null.
                final DALHttpEntity result = entity;
                final DALError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onFailed(failure);
                        } else {
                            listener.onCompleted(result);
                        }
                    }
                });
            }
        }).start();
    }

    private DALHttpEntity request(String url, Map<String, String> params) throws Exception {
        // Copies the caller's map so the added common keys never change it; those keys overwrite
        // any caller value of the same name.
        Map<String, String> all = new HashMap<String, String>(params);
        all.put("appkey", DALDataCenter.getInstance().mAppKey);
        all.put("channel_id", DALDataCenter.getInstance().mChannelId);
        all.put("language", DALDataCenter.getInstance().mLanguage);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // Null values are left out. HashMap order makes the field order vary, which a form
            // body allows.
            if (entry.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        DALLog.d("post " + url + " " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits 15 seconds each to connect and to read; after that the call throws and the error
        // reaches onFailed.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops when read returns -1 at the end of the stream; with a non-empty buffer read never
        // returns 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            reply.write(buffer, 0, n);
        }
        in.close();
        JSONObject json = new JSONObject(reply.toString("UTF-8"));
        DALHttpEntity entity = new DALHttpEntity();
        // A missing errno counts as -1, so isCompleted is true only for an explicit 0.
        entity.isCompleted = json.optInt("errno", -1) == 0;
        entity.message = json.optString("errmsg");
        entity.dataObject = json.optJSONObject("data");
        // parse runs only for a successful reply that has a data object; otherwise object stays
        // null.
        if (entity.isCompleted && entity.dataObject != null) {
            entity.object = parse(entity.dataObject);
        }
        return entity;
    }

    /**
     * Subclasses return the parsed model; this default keeps nothing.
     */
    protected Object parse(JSONObject data) {
        return null;
    }
}
