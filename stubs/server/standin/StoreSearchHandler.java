package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the store search server (SearchMember.BASE_URL):
 * GET  external/v1/app/partner/map/{keyword}?lati&longi&range: stores whose name contains the keyword,
 * POST external/v1/app/partner/map/stores {lati, longi, range}: all stores,
 * both within range metres of (lati, longi), nearest first, from stubs/data/stores.json.
 */
public class StoreSearchHandler implements HttpHandler {
    static final String PATH = "/external/v1/app/partner/map/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getRawPath().substring(PATH.length());
        Map<String, String> params = new HashMap<>();
        String keyword = null;
        if ("POST".equals(exchange.getRequestMethod()) && "stores".equals(rest)) {
            JsonObject body = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
            for (String key : body.keySet()) params.put(key, body.get(key).getAsString());
        } else if ("GET".equals(exchange.getRequestMethod()) && !rest.isEmpty()) {
            keyword = URLDecoder.decode(rest, "UTF-8").toLowerCase(Locale.ROOT);
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        } else {
            StandInServer.replyJson(exchange, 404, "{}");
            return;
        }
        if (!params.containsKey("lati") || !params.containsKey("longi")) {
            StandInServer.replyJson(exchange, 400, "{\"message\":\"lati and longi are required\"}");
            return;
        }
        double lat = Double.parseDouble(params.get("lati"));
        double lon = Double.parseDouble(params.get("longi"));
        double range = params.containsKey("range") ? Double.parseDouble(params.get("range")) : Double.MAX_VALUE;

        JsonArray all = JsonParser.parseString(StandInServer.data("stores.json")).getAsJsonObject().getAsJsonArray("stores");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonElement element : all) {
            JsonObject store = element.getAsJsonObject();
            if (keyword != null && !store.get("frcsNm").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) continue;
            double d = metres(lat, lon, store.get("frcsLati").getAsDouble(), store.get("frcsLongi").getAsDouble());
            if (d > range) continue;
            distance.put(store, d);
            found.add(store);
        }
        found.sort(Comparator.comparing(distance::get));
        JsonArray stores = new JsonArray();
        found.forEach(stores::add);
        JsonObject reply = new JsonObject();
        reply.add("stores", stores);
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
