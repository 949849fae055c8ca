package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the VPS server (VpsClient.BASE_URL, http://203.0.113.10:9000, path /predict):
 * for {"vpsData":{"tagID","gps-longitude","gps-latitude","imageData"}} it answers the visual
 * position as the request's GPS position with a fixed accuracy; a request without an image or
 * position gets 0,0 and an error code, as a failed match.
 */
public final class VpsHandler implements HttpHandler {
    public static final AtomicInteger REQUESTS = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        REQUESTS.incrementAndGet();
        JsonObject result = new JsonObject();
        try {
            JsonObject data = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject().getAsJsonObject("vpsData");
            String image = data.has("imageData") ? data.get("imageData").getAsString() : "";
            double lon = Double.parseDouble(data.get("gps-longitude").getAsString());
            double lat = Double.parseDouble(data.get("gps-latitude").getAsString());
            boolean ok = !image.isEmpty() && lon != 0 && lat != 0;
            result.addProperty("longitude", ok ? String.valueOf(lon) : "0");
            result.addProperty("latitude", ok ? String.valueOf(lat) : "0");
            result.addProperty("accuracy", ok ? "1.5" : "0");
            result.addProperty("ErrorCode", ok ? "0" : "1");
            result.addProperty("ErrorMsg", ok ? "OK" : "no image or position");
        } catch (RuntimeException e) {
            StandInServer.replyJson(exchange, 400, "{\"vpsResult\":{\"ErrorCode\":\"2\",\"ErrorMsg\":\"bad request\"}}");
            return;
        }
        JsonObject body = new JsonObject();
        body.add("vpsResult", result);
        StandInServer.replyJson(exchange, 200, body.toString());
    }
}
