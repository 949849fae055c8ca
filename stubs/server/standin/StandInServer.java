package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the servers the app talks to (store search, route, map network, building list and DB,
 * VPS, KT cell, CS upload): one small HTTP server on this machine. Each part's endpoints are a handler
 * beside this class, answering from the request and the small data files in stubs/data.
 * The app reaches it through the system property {@link #URL_PROPERTY}, read where the app's
 * server constants are defined.
 */
public final class StandInServer {
    public static final String URL_PROPERTY = "fenvilix.server";

    private static HttpServer server;

    /** Starts the server once on a free loopback port and points the app's setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // each part registers its endpoints here
            server.createContext(IhpsHandler.PATH, new IhpsHandler());
            server.createContext("/ap/NetworkData", new LinkNetworkHandler());
            server.createContext("/ap/TransPath", new TransPathHandler());
            server.createContext(StoreSearchHandler.PATH, new StoreSearchHandler());
            server.createContext(KtCellHandler.PATH, new KtCellHandler());
            server.createContext("/upload/", new CsUploadHandler());
            server.createContext("/predict", new VpsHandler());
            server.start();
            System.setProperty(URL_PROPERTY, url());
        }
        return url();
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(dataPath(name)), StandardCharsets.UTF_8);
    }

    public static Path dataPath(String name) {
        return Paths.get("stubs", "data", name);
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
