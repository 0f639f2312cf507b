/*
 * Turns the event lines of the last EventStorage.readAll into a URL-encoded form and posts it,
 * then tells the ResultListener. Only a JSON reply with status 0 counts as success; it deletes
 * just the files that readAll had read, so storage and the listener must be set before send. Any
 * other reply, or any exception, leaves the files for the next try.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;

import com.mironia.utils.HY_Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Posts the saved event lines with the common params; a reply with status 0 drops the files sent. */
public class EventUploader {
    public interface ResultListener {
        void onUploadSuccess(int size);

        void onUploadFailed();
    }

    public interface Callback {
    }

    Callback callback;
    TagentConfig.UploadConfig config;
    Context context;
    boolean uploading;
    private final TagentEnvironment environment;
    private ResultListener resultListener;
    private EventStorage storage;

    public EventUploader(TagentEnvironment environment) {
        this.environment = environment;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setStorage(EventStorage storage) {
        this.storage = storage;
    }

    /** The form body: the common params, "sdk" (the agent's name) and "events", one line each. */
    String buildRequest(List<String> lines) throws Exception {
        Map<String, String> form = CommonParams.get();
        form.put("sdk", environment.name);
        form.put("events", TextUtils.join("\n", lines));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Keys go in as they are and values URL-encoded; for example lines "x=1`" and "y=2`"
            // give events=x%3D1%60%0Ay%3D2%60.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /** Sends on this thread, so the agent's "uploading" mark covers the whole upload. */
    void send(String body) {
        boolean ok = false;
        try {
            // No config, or an empty url, falls back to the built-in tagent route.
            String url = config == null || TextUtils.isEmpty(config.url) ? HY_Constants.URL_TAGENT_UPLOAD : config.url;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies the whole reply; read gives -1 at the end of the stream, which ends the
                // loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            // A missing status reads as -1 and fails, and a reply that is not JSON throws into the
            // catch below.
            ok = new JSONObject(reply.toString("UTF-8")).optInt("status", -1) == 0;
        } catch (Exception e) {
            com.elsavia.tool.LogUtils.logWithTag("EventUploader", "upload failed: " + e);
        }
        if (ok) {
            storage.deleteRead();
            // The size given is the body's length in chars, not in bytes sent.
            resultListener.onUploadSuccess(body.length());
        } else {
            resultListener.onUploadFailed();
        }
    }
}
