/*
 * Stand-in for the app's servers, on the loopback interface: it keeps every POST it receives
 * (gzip bodies unpacked) and answers it with its body echoed, and serves the files of a folder
 * under /files/. Tests start it; serverkey's "aos.log.host" points the app at it.
 */
package com.autonavi.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class LoopbackServer {

    /**
     * One POST as it arrived.
     */
    public static class Received {
        public String path;
        public String query;
        public Headers headers;
        public String body;
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * Starts on a free loopback port, serving the files of folder.
     */
    public LoopbackServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    answerPost(exchange);
                } else {
                    serveFile(exchange, folder);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerPost(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Received post = new Received();
        post.path = exchange.getRequestURI().getPath();
        post.query = exchange.getRequestURI().getRawQuery();
        post.headers = exchange.getRequestHeaders();
        post.body = body.toString(StandardCharsets.UTF_8);
        received.add(post);
        send(exchange, 200, ("{\"code\":1,\"received\":" + post.body + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.startsWith("/files/") ? new File(folder, path.substring("/files/".length())) : null;
        if (file == null || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
