package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the CS log collection server (ControlIHPS's file send address, http://203.0.113.10:9001):
 * FileSender posts each saved log file to /upload/&lt;file name&gt;; the file is kept here by name.
 */
public final class CsUploadHandler implements HttpHandler {
    public static final Map<String, String> UPLOADS = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/upload/".length()), "UTF-8");
        if (!"POST".equals(exchange.getRequestMethod()) || name.isEmpty()) {
            StandInServer.replyJson(exchange, 400, "{\"result\":\"bad request\"}");
            return;
        }
        UPLOADS.put(name, StandInServer.body(exchange));
        StandInServer.replyJson(exchange, 200, "{\"result\":\"ok\"}");
    }
}
