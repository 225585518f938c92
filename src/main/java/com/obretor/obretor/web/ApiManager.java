/*
 * Sends GET and form-encoded POST requests through HttpURLConnection, each on a new thread, and
 * hands the outcome back through one ServerResponseListener. The public calls build the request,
 * request does the network work off the main thread, and deliver or fail posts a single callback
 * to the main looper. The tag passed in comes back unchanged so one listener can tell replies
 * apart. Callbacks arrive in the order requests finish, which need not be the order they were
 * made.
 */
package com.obretor.obretor.web;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obretor.obretor.utils.Strings;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs each request on a thread of its own and answers its listener on the main thread. With JSON
 * parsing on, a reply arrives parsed (fields marked @Expose) as positiveResponse(tag, Object);
 * with it off, as the raw body through positiveResponse(tag, String). A failed request or an HTTP
 * error arrives as negativeResponse. The parsing flag is read when a request starts.
 */
public class ApiManager {
    /**
     * When this system property is set (e.g. http://127.0.0.1:8080), each request goes to that
     * server in place of its URL's scheme and host.
     */
    public static final String SERVER_PROPERTY = "obretor.server";

    private final ServerResponseListener listener;
    /**
     * Bound to the main looper, so listener methods run on the UI thread whichever worker thread
     * finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on the caller's thread when a request starts, so changing it later never affects a
     * request already under way.
     */
    private boolean jsonParsing;

    public ApiManager(ServerResponseListener listener) {
        this.listener = listener;
    }

    public void setJsonParsing(boolean jsonParsing) {
        this.jsonParsing = jsonParsing;
    }

    public void getResponse(String tag, String url, TypeToken<?> typeToken) {
        request(tag, url, null, typeToken);
    }

    public void postResponse(String tag, String url, HashMap<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this checked exception cannot occur
            // and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        request(tag, url, body.toString(), null);
    }

    private void request(final String tag, final String url, final String formBody, final TypeToken<?> typeToken) {
        // Snapshot of the flag taken on the caller's thread; the worker uses only this copy, so a
        // later setJsonParsing call affects only later requests.
        final boolean parse = jsonParsing;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String server = System.getProperty(SERVER_PROPERTY);
                    HttpURLConnection connection = (HttpURLConnection) new URL(server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server)).openConnection();
                    // A non-null body, even an empty one, makes the request a POST through
                    // setDoOutput; getResponse passes null, so its requests stay GETs.
                    if (formBody != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream output = connection.getOutputStream();
                        output.write(formBody.getBytes("UTF-8"));
                        output.close();
                    }
                    int code = connection.getResponseCode();
                    // Any 4xx or 5xx status is reported as negative with its code and reason, such
                    // as "404 Not Found", and the body is never read.
                    if (code >= 400) {
                        fail(tag, code + " " + connection.getResponseMessage());
                        return;
                    }
                    // Strings.inputStreamToString drops line breaks ("a\nb" reads as "ab"), so
                    // both raw and parsed replies see the body without them.
                    final String body = Strings.inputStreamToString(connection.getInputStream());
                    if (!parse) {
                        deliver(tag, body, true);
                        return;
                    }
                    // Only fields marked @Expose in the target type are filled; the TypeToken
                    // hands Gson the full generic type, so a type such as List<X> parses as that
                    // type.
                    deliver(tag, new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(body, typeToken.getType()), false);
                } catch (Exception e) {
                    // Network, I/O and parse errors all become negativeResponse. Some exceptions
                    // carry no message, so toString is sent in place of null; a refused connection
                    // arrives as "Connection refused".
                    fail(tag, e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }).start();
    }

    private void deliver(final String tag, final Object response, final boolean raw) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (raw) {
                    // The cast picks the String overload at compile time; passing the Object as it
                    // is would always call the Object overload.
                    listener.positiveResponse(tag, (String) response);
                } else {
                    listener.positiveResponse(tag, response);
                }
            }
        });
    }

    private void fail(final String tag, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.negativeResponse(tag, message);
            }
        });
    }
}
