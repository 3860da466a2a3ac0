/*
 * Performs a blocking HttpURLConnection request with URL-encoded parameters. open builds the query
 * or the form body, sends it and checks the status. send builds on open to read the whole reply as
 * text and disconnects in a finally block. A status outside 2xx, or an I/O failure, comes out as
 * IOException after the connection has been closed.
 */
package com.zenbetra.G7Annotation.Network.Http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Plain HTTP exchange used by the operations; call it off the main thread. */
public class HttpRequest {

    public interface G7HttpRequestCallback {
        void onRequestStart();

        void onRequestProgress(Integer... values);

        void onRequestCancelled(G7HttpResponse response);

        void onRequestReturn(G7HttpResponse response);
    }

    public static class G7HttpResponse {
        private final boolean mSuccess;

        public G7HttpResponse(boolean success) {
            mSuccess = success;
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    /**
     * Sends params (flat key/value pairs, may be null) in the query for GET or as a form body for POST and
     * returns the connection once a 2xx status has come back; the caller reads and disconnects it.
     */
    public static HttpURLConnection open(String url, G7HttpMethod method, String[] params) throws IOException {
        String form = formEncode(params);
        if (method == G7HttpMethod.GET && form.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take at most 15 s and each read 30 s before a SocketTimeoutException,
        // which is an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        int code;
        try {
            if (method == G7HttpMethod.POST) {
                byte[] body = form.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length streaming sends a Content-Length and does not buffer the body; it
                // has to be set before getOutputStream is called.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // Reading the status code is what sends a GET. A failure here disconnects before
            // rethrowing, so the connection is not left open.
            code = conn.getResponseCode();
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return conn;
    }

    /** Same as open, and returns the reply body as UTF-8 text. */
    public static String send(String url, G7HttpMethod method, String[] params) throws IOException {
        HttpURLConnection conn = open(url, method, params);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String formEncode(String[] params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are taken two at a time and an unpaired trailing key is dropped. A null value is
        // sent as an empty string, so {"q", null} encodes to "q=".
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        return form.toString();
    }
}
