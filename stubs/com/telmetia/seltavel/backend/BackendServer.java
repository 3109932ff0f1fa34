package com.telmetia.seltavel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's backend servers (all the placeholder hosts the code names): a plain
 * document store on 127.0.0.1. The app reaches it through the JVM proxy setting
 * (http.proxyHost / http.proxyPort), so it receives absolute URIs and keys each document by
 * host + path, e.g. "www.api-host.example/api/v2/users/userinfo/u1".
 * <ul>
 * <li>POST / PUT store the request body under host + path and answer it, or answer the document
 * seeded under {@link #ANSWERS} + host + path (+ "?" + query) when there is one: what the server
 * gives back for that write;</li>
 * <li>a Qiniu form upload (a multipart/form-data POST with the fields "key" and "file", sent to
 * the upload host of the zone that QiniuHelper fixes) keeps the file under host + "/" + key and
 * answers what the Qiniu SDK reads: the key and a hash of the file (its SHA-1);</li>
 * <li>GET answers the document for host + path + "?" + query when one exists, else the one for
 * host + path, else 404 with a JSON message;</li>
 * <li>DELETE removes the document for host + path and answers it (404 when there is none).</li>
 * </ul>
 * It holds no data of its own: whoever starts it seeds it with {@link #put} or {@link #load}.
 * <p>
 * HTTPS calls reach it through https.proxyHost / https.proxyPort ({@link #getHttpsPort}): each
 * CONNECT tunnel ends in TLS here, with a self-signed certificate for the HTTPS hosts the code
 * names, and the request inside goes to the same store. The app's JVM trusts that certificate
 * through {@link #clientSocketFactory}.
 */
public class BackendServer {

    /** The hosts the code calls over HTTPS: the certificate's names. */
    private static final String[] HTTPS_HOSTS = {"www.sportsapp.example", "www.api-host.example", "club-api.example",
            "api.fitness-app.example", "www.fitness-app.example"};
    private static final char[] STORE_PASSWORD = "backend".toCharArray();
    /** The prefix of a key that holds the answer to a POST or PUT rather than a document. */
    public static final String ANSWERS = "answers/";

    private final Map<String, byte[]> documents = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;
    private final ServerSocket tunnels;

    /** Listens on port for HTTP and on port + 1 for HTTPS tunnels (both free ones for port 0). */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        tunnels = new ServerSocket(port == 0 ? 0 : port + 1, 0, InetAddress.getByName("127.0.0.1"));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket client = tunnels.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(client);
                            }
                        });
                    }
                } catch (IOException stopped) {
                    // the listening socket was closed
                }
            }
        });
    }

    public void stop() {
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /** The port for https.proxyPort. */
    public int getHttpsPort() {
        return tunnels.getLocalPort();
    }

    /** A socket factory that trusts this server's certificate, for HttpsURLConnection. */
    public static SSLSocketFactory clientSocketFactory() throws IOException, GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /** Answers a CONNECT, ends the tunnel's TLS and passes the request inside to the HTTP port. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String request = readLine(in);
            while (readLine(in).length() > 0) {
                // headers: not needed
            }
            OutputStream out = client.getOutputStream();
            if (!request.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore(), STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            final SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            tls.setUseClientMode(false);
            final Socket plain = new Socket("127.0.0.1", getPort());
            daemon(new Runnable() {
                @Override
                public void run() {
                    pipe(plain, tls);
                }
            });
            pipe(tls, plain);
        } catch (IOException | GeneralSecurityException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from one socket to the other until either closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException closed) {
            // the other side went away
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * The certificate and key, made once with the JDK's keytool into the temporary folder and kept
     * there for later runs.
     */
    private static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : HTTPS_HOSTS) {
            names.append(names.length() > 4 ? ",dns:" : "dns:").append(host);
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "seltavel-backend-" + Integer.toHexString(names.toString().hashCode()) + ".p12");
        if (!file.exists()) {
            File made = new File(file.getPath() + "." + System.nanoTime());
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", made.getPath(),
                    "-storetype", "PKCS12", "-storepass", new String(STORE_PASSWORD), "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in",
                    "-ext", names.toString()).redirectErrorStream(true).start();
            read(process.getInputStream());
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            made.renameTo(file);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            store.load(in, STORE_PASSWORD);
        } finally {
            in.close();
        }
        return store;
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "backend stand-in");
        thread.setDaemon(true);
        thread.start();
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
            Map<String, byte[]> form = form(document, exchange.getRequestHeaders().getFirst("Content-Type"));
            if (form.containsKey("key") && form.containsKey("file")) {
                // a Qiniu form upload: the file is kept under host + "/" + its key
                String file = new String(form.get("key"), StandardCharsets.UTF_8);
                documents.put(host + "/" + file, form.get("file"));
                send(exchange, 200, ("{\"key\":\"" + file + "\",\"hash\":\"" + sha1(form.get("file")) + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            documents.put(key, document);
            byte[] answer = uri.getRawQuery() == null ? null : documents.get(ANSWERS + key + "?" + uri.getRawQuery());
            if (answer == null) {
                answer = documents.get(ANSWERS + key);
            }
            if (answer != null) {
                document = answer;
            }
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

    /** The fields of a multipart/form-data body by name (none for another body). */
    private static Map<String, byte[]> form(byte[] body, String type) {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        if (type == null || !type.startsWith("multipart/form-data")) {
            return fields;
        }
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (content > 0 && name.find() && name.start() < content) {
                fields.put(name.group(1), part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    private static String sha1(byte[] data) throws IOException {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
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
     * then runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, and for HTTPS with
     * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT+1 and -Djavax.net.ssl.trustStore set to the
     * key store that the first HTTPS call makes in java.io.tmpdir (seltavel-backend-*.p12, password
     * "backend").
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]));
        if (args.length > 1) {
            server.load(new File(args[1]));
        }
        server.start();
        System.out.println("backend stand-in on 127.0.0.1:" + server.getPort() + ", HTTPS tunnels on " + server.getHttpsPort());
    }
}
