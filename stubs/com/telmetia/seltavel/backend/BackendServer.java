package com.telmetia.seltavel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend servers (all the placeholder hosts the code names): a plain
 * document store on 127.0.0.1. The app reaches it through the JVM proxy setting
 * (http.proxyHost / http.proxyPort), so it receives absolute URIs and keys each document by
 * host + path, e.g. "www.api-host.example/api/v2/users/userinfo/u1".
 * <ul>
 * <li>POST / PUT store the request body under host + path and answer it;</li>
 * <li>GET answers the document for host + path + "?" + query when one exists, else the one for
 * host + path, else 404 with a JSON message;</li>
 * <li>DELETE removes the document for host + path and answers it (404 when there is none).</li>
 * </ul>
 * It holds no data of its own: whoever starts it seeds it with {@link #put} or {@link #load}.
 */
public class BackendServer {

    private final Map<String, byte[]> documents = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port it listens on (useful when it was created with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Seeds or replaces one document; key is host + path, optionally with "?" + query. */
    public void put(String key, String document) {
        documents.put(key, document.getBytes(StandardCharsets.UTF_8));
    }

    /** The document stored under a key, or null. */
    public String get(String key) {
        byte[] document = documents.get(key);
        return document == null ? null : new String(document, StandardCharsets.UTF_8);
    }

    /**
     * Seeds every file under folder: its path relative to folder is the key (host/path), without
     * a trailing ".json"; other files (a zip, say) keep their full name.
     */
    public void load(File folder) throws IOException {
        load(folder, folder);
    }

    private void load(File root, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                load(root, file);
            } else {
                String key = root.toURI().relativize(file.toURI()).getPath();
                if (key.endsWith(".json")) {
                    key = key.substring(0, key.length() - ".json".length());
                }
                documents.put(key, Files.readAllBytes(file.toPath()));
            }
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            // asked directly rather than as a proxy: the host comes from the Host header
            host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        }
        String key = host + uri.getRawPath();
        String method = exchange.getRequestMethod();
        byte[] document;
        if ("POST".equals(method) || "PUT".equals(method)) {
            document = read(exchange.getRequestBody());
            documents.put(key, document);
        } else if ("GET".equals(method)) {
            document = uri.getRawQuery() == null ? null : documents.get(key + "?" + uri.getRawQuery());
            if (document == null) {
                document = documents.get(key);
            }
        } else if ("DELETE".equals(method)) {
            document = documents.remove(key);
        } else {
            send(exchange, 405, message("method " + method + " not supported"));
            return;
        }
        if (document == null) {
            send(exchange, 404, message("no document for " + key));
        } else {
            send(exchange, 200, document);
        }
    }

    private static byte[] message(String text) {
        return ("{\"message\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Start: java com.telmetia.seltavel.backend.BackendServer PORT [SEED_FOLDER]. The app's JVM
     * then runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            server.load(new File(args[1]));
        }
        server.start();
        System.out.println("backend stand-in on 127.0.0.1:" + server.getPort());
    }
}
