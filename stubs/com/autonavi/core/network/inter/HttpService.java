/*
 * Stand-in for the map framework's HTTP service: sends a request over HttpURLConnection, with its
 * headers, and its body as a POST when it has one.
 */
package com.autonavi.core.network.inter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import unnamed.Request;
import unnamed.Response;

public class HttpService {
    private static final HttpService INSTANCE = new HttpService();

    public static HttpService getInstance() {
        return INSTANCE;
    }

    /**
     * The answer as the given response type, or null when the server does not answer 2xx.
     */
    public <T extends Response> T send(Request request, Class<T> type) throws IOException, ReflectiveOperationException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(answer);
            }
            T response = type.getDeclaredConstructor().newInstance();
            response.setResult(code, answer.toByteArray());
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
