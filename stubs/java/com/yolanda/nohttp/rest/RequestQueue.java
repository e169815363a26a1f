/*
 * Stand-in for NoHttp's RequestQueue (com.yolanda.nohttp.rest): each added request is sent with
 * HttpURLConnection on a worker thread (GET: parameters in the query string; POST: form-encoded,
 * or multipart/form-data when a File was added) and its callbacks are posted to the main thread.
 * A request cancelled before its result is delivered delivers nothing.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "NoHttp-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests added and not yet delivered. */
    private final List<Request<?>> pending = new ArrayList<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.isCanceled()) {
            return;
        }
        synchronized (pending) {
            pending.add(request);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onStart(what);
        } else {
            mainHandler.post(() -> {
                if (!request.isCanceled()) {
                    listener.onStart(what);
                }
            });
        }
        // The parameters are copied here, so later add() calls on the same object do not race
        // with the worker.
        final Map<String, Object> params = new LinkedHashMap<>(request.getParamKeyValues());
        executor.execute(() -> {
            Response<T> response;
            if (request.isCanceled()) {
                response = null;
            } else {
                int code = -1;
                try {
                    HttpURLConnection connection = open(request, params);
                    try {
                        code = connection.getResponseCode();
                        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                        String body = in == null ? "" : read(in, charsetOf(connection.getContentType()));
                        if (code >= 400) {
                            response = new Response<>(null, new IOException("HTTP " + code + ": " + body), code);
                        } else {
                            response = new Response<>(request.parseResponse(body), null, code);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    response = new Response<>(null, e, code);
                }
            }
            final Response<T> result = response;
            mainHandler.post(() -> {
                synchronized (pending) {
                    pending.remove(request);
                }
                if (result == null || request.isCanceled()) {
                    return;
                }
                if (result.getException() == null) {
                    listener.onSucceed(what, result);
                } else {
                    listener.onFailed(what, result);
                }
                listener.onFinish(what);
            });
        });
    }

    /**
     * The number of requests added and neither delivered nor cancelled yet.
     */
    public int inFlight() {
        int count = 0;
        synchronized (pending) {
            for (Request<?> request : pending) {
                if (!request.isCanceled()) {
                    count++;
                }
            }
        }
        return count;
    }

    private static HttpURLConnection open(Request<?> request, Map<String, Object> params) throws IOException {
        boolean get = request.getRequestMethod() == RequestMethod.GET;
        String url = request.url();
        if (get && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + formEncode(params);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod(request.getRequestMethod().name());
        if (get) {
            return connection;
        }
        connection.setDoOutput(true);
        byte[] body;
        if (request.hasFile()) {
            String boundary = "----NoHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(params, boundary);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            body = formEncode(params).getBytes("UTF-8");
        }
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return connection;
    }

    private static String formEncode(Map<String, Object> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private static byte[] multipart(Map<String, Object> params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File && !((File) entry.getValue()).isFile()) {
                // a file that does not exist (e.g. new File("") for a text-only message) is left out
                continue;
            }
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\n").getBytes("UTF-8"));
                out.write(("Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                        .getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // an unknown charset falls back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
