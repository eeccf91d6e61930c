/*
 * Stand-in for the account server (DALConsts.BASE_API_URL) and the platform server
 * (SDataCenter.getApiURL()), which are not had here. One small HTTP server on 127.0.0.1 answers
 * both: the code keeps the host names it names, and the JVM's http.proxyHost / http.proxyPort
 * point its requests here, so each request is answered by its path. Used by the tests and the start.
 * Replies are {"errno":0,"errmsg":"...","data":{...}}.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** Every request in order, as "path params", for tests to read what reached the server. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** The last SMS code issued for each phone number (the code is also printed to the log). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** The login token the account server issued at each uid's last login, "token|time". */
    public final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private HttpServer http;

    /** Starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        new AccountApi(server);
        new PlatformApi(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::answer);
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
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
            reply.put("errno", 0).put("errmsg", "ok").put("data", data == null ? new JSONObject() : data);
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
