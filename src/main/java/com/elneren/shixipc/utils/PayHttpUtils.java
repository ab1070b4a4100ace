/*
 * Sends GET requests or form-encoded POST requests over HttpURLConnection and returns the whole
 * response body decoded as UTF-8. Both public methods get their connection from open(), which
 * applies the shared timeouts, and get the reply from read(). Each one disconnects in a finally
 * block, so the connection is released even when writing or reading throws.
 */
package com.elneren.shixipc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 云存支付服务器的 HTTP 请求, 在子线程调用
 */
public class PayHttpUtils {
    /**
     * Milliseconds, applied separately to connecting and to each blocking read, so one request can
     * take longer than ten seconds in total.
     */
    private static final int TIMEOUT = 10000;

    public String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            // getInputStream throws IOException for an error status such as 404 or 500, so callers
            // get an exception rather than the error body.
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** 以表单 (a=1&b=2) 提交订单 */
    public String postWXPay(String url, String body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The body is written and the stream closed before read() asks for the response,
            // because asking for the input stream is what completes the request.
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
