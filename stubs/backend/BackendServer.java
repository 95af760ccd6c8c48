/*
 * Stand-in for the app's backend (outside code: the servers behind the hosts that WsApi, WSAPI2,
 * WsSession and the string resources name, e.g. api.example, read.api.example, origin.api.example,
 * login.api.example, api.backend.example, feed.backend.example, stats.api.example, media.example).
 * One HTTPS server on this machine answers for all of them (a small HTTP/1.1 server on an
 * SSLServerSocket: the JDK's HttpServer refuses the "//path" request lines that WsApi sends); the run points those names at the
 * loopback address with a hosts file (JVM property jdk.net.hosts.file) and trusts the self-signed
 * certificate made here (javax.net.ssl.trustStore). The API itself is in Api, the files in Media.
 *
 * In-process: BackendServer.start(port) (port 443 for the app, whose URLs carry no port; 0 = any).
 * One command: java -cp <classes> backend.BackendServer [port]   (prints the JVM flags of the run).
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {
    static final String PASS = "changeit";

    public final int port;
    public final Path dir;
    public final Path hostsFile;
    public final Path trustStore;
    public final Api api;
    private final ServerSocket server;
    private final ExecutorService pool;

    private BackendServer(int port, Path dir, Path hostsFile, Path trustStore, Api api, ServerSocket server, ExecutorService pool) {
        this.port = port;
        this.dir = dir;
        this.hostsFile = hostsFile;
        this.trustStore = trustStore;
        this.api = api;
        this.server = server;
        this.pool = pool;
    }

    /** Base URL of the main API host on the port in use. */
    public String baseUrl() {
        return "https://api.example" + (port == 443 ? "" : ":" + port) + "/";
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * Loads the seed (property backend.seed, default stubs/backend/seed.json), makes or reuses the
     * certificate and trust store in backend.dir (default target/backend), writes the hosts file
     * (to the path of jdk.net.hosts.file when set), makes this JVM trust the certificate and
     * starts serving on the loopback address.
     */
    public static BackendServer start(int port) throws Exception {
        Path dir = Paths.get(System.getProperty("backend.dir", "target/backend")).toAbsolutePath();
        Files.createDirectories(dir);
        Path seed = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        String seedText = Files.exists(seed) ? Files.readString(seed)
                : new String(BackendServer.class.getResourceAsStream("seed.json").readAllBytes(), StandardCharsets.UTF_8);
        Api api = new Api(seedText);

        List<String> hosts = api.hosts();
        Path keyStore = dir.resolve("backend.p12");
        Path trust = dir.resolve("trust.p12");
        Path names = dir.resolve("cert-hosts.txt");
        String joined = String.join(",", hosts);
        if (!Files.exists(keyStore) || !Files.exists(trust) || !Files.exists(names) || !Files.readString(names).equals(joined)) {
            makeCertificate(keyStore, trust, hosts);
            Files.writeString(names, joined);
        }

        String hp = System.getProperty("jdk.net.hosts.file");
        Path hostsFile = hp != null ? Paths.get(hp) : dir.resolve("hosts");
        StringBuilder sb = new StringBuilder();
        String loop = InetAddress.getLoopbackAddress().getHostAddress();
        for (String h : hosts) sb.append(loop).append(' ').append(h).append('\n');
        sb.append(loop).append(" localhost\n");
        if (hostsFile.getParent() != null) Files.createDirectories(hostsFile.getParent());
        Files.writeString(hostsFile, sb.toString());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext serverCtx = SSLContext.getInstance("TLS");
        serverCtx.init(kmf.getKeyManagers(), null, null);
        trustInThisJvm(trust);

        ServerSocket server = serverCtx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(api, s));
                } catch (Exception e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        });
        return new BackendServer(server.getLocalPort(), dir, hostsFile, trust, api, server, pool);
    }

    /** The certificate: keytool of this JDK makes an RSA key with every host as a DNS name. */
    private static void makeCertificate(Path keyStore, Path trust, List<String> hosts) throws Exception {
        Files.deleteIfExists(keyStore);
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String h : hosts) san.append(",dns:").append(h);
        Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
        Process p = new ProcessBuilder(keytool.toString(), "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) { ks.load(in, PASS.toCharArray()); }
        Certificate cert = ks.getCertificate("backend");
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("backend", cert);
        try (OutputStream o = Files.newOutputStream(trust)) { ts.store(o, PASS.toCharArray()); }
    }

    /** Same effect as starting the JVM with the trust-store properties, for in-process use. */
    private static void trustInThisJvm(Path trust) throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(trust)) { ts.load(in, PASS.toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /** One request as the API sees it: query, form and multipart fields merged (body wins). */
    static final class Req {
        String method, path, host;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new LinkedHashMap<>();

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A reply: status, content type and body. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One connection: requests one after the other (keep-alive) until the client closes. */
    private static void serve(Api api, Socket sock) {
        try (sock) {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] rl = line.split(" ");
                Req r = new Req();
                r.method = rl[0];
                // the JDK's client sends a space and a non-ASCII character (as UTF-8) in a query value as is (Android's
                // encodes them): the target runs to " HTTP/", its bytes are UTF-8
                String target = rl.length > 1 ? new String(line.substring(rl[0].length() + 1).replaceAll(" HTTP/[\\d.]+$", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "/";
                int q = target.indexOf('?');
                r.path = decode(q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceAll("^/|/$", "");
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                r.host = String.valueOf(r.header("Host")).replaceAll(":\\d+$", "");
                if (q >= 0) parseForm(target.substring(q + 1), r.p);
                byte[] body = readBody(in, r);
                String ct = String.valueOf(r.header("Content-Type"));
                if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct, r);
                else if (body.length > 0 && !ct.contains("json")) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
                Res res = api.handle(r);
                boolean head = r.method.equals("HEAD");
                out.write(("HTTP/1.1 " + res.status + (res.status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
                        + "\r\nContent-Length: " + res.body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!head) out.write(res.body);
                out.flush();
                if ("close".equalsIgnoreCase(r.header("Connection"))) return;
            }
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Req r) throws IOException {
        if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).replaceAll(";.*", "").trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
            readLine(in);
            return b.toByteArray();
        }
        String len = r.header("Content-Length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String ct, Req r) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = text.indexOf(boundary); i >= 0; i = text.indexOf(boundary, i + 1)) at.add(i);
        for (int n = 0; n + 1 < at.size(); n++) {
            int start = at.get(n) + boundary.length() + 2, end = at.get(n + 1) - 2;
            int split = text.indexOf("\r\n\r\n", start);
            if (split < 0 || split > end) continue;
            String head = text.substring(start, split);
            String name = head.replaceAll("(?s)^.*?[; ]name=\"([^\"]*)\".*", "$1");
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, split + 4, Math.max(0, end - split - 4));
            if (head.contains("filename=")) {
                r.files.put(name, part.toByteArray());
                r.fileTypes.put(name, head.matches("(?s).*Content-Type: *([^\r\n]+).*")
                        ? head.replaceAll("(?s).*Content-Type: *([^\r\n]+).*", "$1").trim() : "application/octet-stream");
            } else {
                r.p.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("backend stand-in on port " + s.port + " for " + String.join(" ", s.api.hosts()));
        System.out.println("run the app's JVM with: -Djdk.net.hosts.file=" + s.hostsFile
                + " -Djavax.net.ssl.trustStore=" + s.trustStore + " -Djavax.net.ssl.trustStorePassword=" + PASS
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
