package langserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the language-config server that AppApi names, which can't be had here. It answers
 * GET /client/get_language_config on loopback: it checks the sign the way BasicInterceptor makes
 * it, and returns the pack it holds (a JSON file) when that pack has the asked tag and a higher
 * version than the asked one, else no pack.
 * main(PACK.json [PORT] [KEY]) runs it alone; -Dlangkit.server=http://127.0.0.1:PORT points the
 * app at it.
 */
public class LangConfigServer {

    private final Path packFile;
    private final String signKey;
    private HttpServer server;

    public LangConfigServer(Path packFile, String signKey) {
        this.packFile = packFile;
        this.signKey = signKey;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/client/get_language_config", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(name, value);
            }
        }
        String sign = params.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.append("key=").append(signKey);
        if (sign == null || !sign.equals(md5(signed.toString()))) {
            reply(exchange, 403, "{\"code\":403,\"msg\":\"bad sign\",\"data\":null}");
            return;
        }
        JsonObject pack = JsonParser.parseString(Files.readString(packFile)).getAsJsonObject();
        int askedVersion;
        try {
            askedVersion = Integer.parseInt(params.getOrDefault("version", ""));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "{\"code\":400,\"msg\":\"bad version\",\"data\":null}");
            return;
        }
        boolean newer = pack.get("tag").getAsString().equals(params.get("tag"))
                && pack.get("version").getAsInt() > askedVersion;
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "ok");
        body.add("data", newer ? pack : null);
        reply(exchange, 200, body.toString());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        LangConfigServer server = new LangConfigServer(Paths.get(args[0]), args.length > 2 ? args[2] : "SIGN_KEY_PLACEHOLDER");
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("language-config server on http://127.0.0.1:" + port);
    }
}
