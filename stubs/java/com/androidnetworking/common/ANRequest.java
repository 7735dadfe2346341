// Working replacement of Fast Android Networking's ANRequest (com.androidnetworking) for this
// project: the registry does not serve the library. One builder serves GET and POST. The request
// runs on its own thread through HttpURLConnection; the listener is called on the main thread.
// Status >= 400 -> onError(status, body); a 2xx body that is not the JSON kind asked for, or a
// failed connection -> onError(0, body or "", detail).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each request runs once on a new daemon thread through HttpURLConnection, and the listener is
 * called on the main thread through a main-looper Handler; a status of 400 or above, a body that
 * does not parse, or an IOException each reach onError.
 */
public class ANRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Builder builder;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private JSONObject body;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        run(new Reply() {
            @Override
            Object parse(String text) throws JSONException {
                return new JSONObject(text);
            }

            @Override
            void deliver(Object json) {
                listener.onResponse((JSONObject) json);
            }

            @Override
            void failed(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        run(new Reply() {
            @Override
            Object parse(String text) throws JSONException {
                return new JSONArray(text);
            }

            @Override
            void deliver(Object json) {
                listener.onResponse((JSONArray) json);
            }

            @Override
            void failed(ANError error) {
                listener.onError(error);
            }
        });
    }

    /** Parses the answer off the main thread; deliver and failed are called on the main thread. */
    private abstract static class Reply {
        abstract Object parse(String text) throws JSONException;

        abstract void deliver(Object json);

        abstract void failed(ANError error);

        void post(final Object json, final ANError error) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        failed(error);
                    } else {
                        deliver(json);
                    }
                }
            });
        }
    }

    private void run(final Reply reply) {
        // A new thread is started per call, with no shared queue; the tag only names the thread,
        // so nothing here can cancel by tag as the library's AndroidNetworking.cancel does.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                int status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                    connection.setRequestMethod(builder.method);
                    for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (builder.body != null) {
                        if (!builder.headers.containsKey("Content-Type")) {
                            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        }
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(builder.body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    status = connection.getResponseCode();
                    text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    connection.disconnect();
                } catch (IOException e) {
                    reply.post(null, new ANError(0, "", "connectionError: " + e));
                    return;
                }
                if (status >= 400) {
                    reply.post(null, new ANError(status, text, "responseFromServerError"));
                    return;
                }
                try {
                    reply.post(reply.parse(text), null);
                } catch (JSONException e) {
                    reply.post(null, new ANError(0, text, "parseError: " + e.getMessage()));
                }
            }
        }, "ANRequest " + builder.tag);
        thread.setDaemon(true);
        // Only HIGH changes anything here, raising the thread priority by one; the library instead
        // orders its queued requests by priority.
        if (builder.priority == Priority.HIGH) {
            thread.setPriority(Thread.NORM_PRIORITY + 1);
        }
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
