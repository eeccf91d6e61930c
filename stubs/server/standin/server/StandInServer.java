/*
 * Stand-in for the account server (DALConsts.BASE_API_URL) and the platform server
 * (SDataCenter.getApiURL()), which are not had here. One small HTTPS server on 127.0.0.1 answers
 * both: the code keeps the https host names it names, and the JVM's https.proxyHost / https.proxyPort
 * point its requests at a tunnel here, so each request is answered by its path. Its certificate is made
 * for those host names at the first start (keytool) and trusted by this JVM's HTTPS connections alone.
 * Used by the tests and the start.
 * Replies are {"errno":0,"errmsg":"...","data":{...}}.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    /** Answers one path: returns the reply's data, or throws Failure for an error reply. */
    public interface Route {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** An error reply: its errno and errmsg. */
    public static class Failure extends Exception {
        public final int errno;

        public Failure(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    /** What a route returns for a success reply that carries no data at all. */
    public static final JSONObject NO_DATA = new JSONObject();

    /** Every request in order, as "path params", for tests to read what reached the server. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** The last SMS code issued for each phone number (the code is also printed to the log). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** The login token the account server issued at each uid's last login, "token|time". */
    public final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private static SSLContext tls;
    private HttpsServer https;
    private ServerSocket tunnel;

    /** Starts the server on free ports of 127.0.0.1 and points the JVM's HTTPS proxy at its tunnel. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        new AccountApi(server);
        new PlatformApi(server);
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.https.createContext("/", server::answer);
        server.https.start();
        server.tunnel = new ServerSocket(0, 50, server.https.getAddress().getAddress());
        daemon(server::acceptTunnels);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.tunnel.getLocalPort());
        return server;
    }

    public void stop() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        https.stop(0);
    }

    /** The stand-in's key and certificate for the servers' host names, made once with the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File store = File.createTempFile("stand-in", ".p12");
                store.delete();
                store.deleteOnExit();
                char[] password = "stand-in".toCharArray();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in",
                        "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=stand-in", "-ext", "SAN=dns:*.platform.example,dns:*.partner.example")
                        .redirectErrorStream(true).start();
                String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + output);
                }
                KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, password);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                trustManagers.init(keys);
                tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /** The proxy's CONNECT: answers it, then passes the bytes both ways between the client and the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> {
                    try (Socket c = client; Socket s = new Socket(tunnel.getInetAddress(), https.getAddress().getPort())) {
                        InputStream in = c.getInputStream();
                        for (int last = 0; last != 0x0d0a0d0a; ) { // the CONNECT request, up to its empty line
                            int n = in.read();
                            if (n < 0) {
                                return;
                            }
                            last = last << 8 | n;
                        }
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        Thread up = daemon(() -> pipe(c, s));
                        pipe(s, c);
                        up.join();
                    } catch (Exception ignored) {
                    }
                });
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work, "stand-in tunnel");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** Registers the route answering requests whose path ends with the given path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        requests.add(path + " " + params);
        log(path + " " + params);
        JSONObject reply = new JSONObject();
        try {
            Route route = null;
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (path.endsWith(entry.getKey())) {
                    route = entry.getValue();
                }
            }
            if (route == null) {
                throw new Failure(404, "no such path " + path);
            }
            JSONObject data = route.handle(params);
            reply.put("errno", 0).put("errmsg", "ok");
            if (data != NO_DATA) {
                reply.put("data", data == null ? new JSONObject() : data);
            }
        } catch (Failure failure) {
            put(reply, failure.errno, failure.getMessage());
        } catch (Exception e) {
            put(reply, 500, String.valueOf(e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void put(JSONObject reply, int errno, String message) {
        try {
            reply.put("errno", errno).put("errmsg", message);
        } catch (Exception ignored) {
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
