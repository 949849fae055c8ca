package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the route server's POST /ap/TransPath (walking routes only). Positions come in
 * UTM-K metres (coordType 7). The route runs along the grid: first east/west, then north/south to
 * the destination; its length is the sum of both legs, its time that length at 1.1 m/s. The reply
 * carries the route file, base64 in "rgi", as text lines the mm engine stand-in reads:
 * "start|goal x y buildingID floor name", "total metres seconds", "vertex lon lat buildingID floor".
 * Refusals (header cd): 1 invalid request, 2 no member id, 12 no route (start and destination at
 * the same place).
 */
public class TransPathHandler implements HttpHandler {
    static final double WALK_M_PER_S = 1.1;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject req;
        try {
            req = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        } catch (RuntimeException e) {
            StandInServer.replyJson(exchange, 200, header(1, "invalid request"));
            return;
        }
        JsonObject head = req.has("header") ? req.getAsJsonObject("header") : null;
        if (head == null || !head.has("mberId") || head.get("mberId").getAsString().isEmpty()) {
            StandInServer.replyJson(exchange, 200, header(2, "no member id"));
            return;
        }
        if (!req.has("startPos") || !req.has("endPos") || !req.has("coordType") || req.get("coordType").getAsInt() != 7) {
            StandInServer.replyJson(exchange, 200, header(1, "invalid request"));
            return;
        }
        JsonObject s = req.getAsJsonObject("startPos"), e = req.getAsJsonObject("endPos");
        double sx = s.get("dPosX").getAsDouble(), sy = s.get("dPosY").getAsDouble();
        double ex = e.get("dPosX").getAsDouble(), ey = e.get("dPosY").getAsDouble();
        double dist = Math.abs(ex - sx) + Math.abs(ey - sy);
        if (dist < 1) {
            StandInServer.replyJson(exchange, 200, header(12, "no route"));
            return;
        }
        List<String> rgi = new ArrayList<>();
        rgi.add(place("start", s, "Start"));
        rgi.add(place("goal", e, "Destination"));
        rgi.add("total " + Math.round(dist) + " " + Math.round(dist / WALK_M_PER_S));
        rgi.add(vertex(sx, sy, s));
        if (Math.abs(ex - sx) >= 1 && Math.abs(ey - sy) >= 1) rgi.add(vertex(ex, sy, s));
        rgi.add(vertex(ex, ey, e));
        String file = Base64.getEncoder().encodeToString(String.join("\n", rgi).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = JsonParser.parseString(header(0, "OK")).getAsJsonObject();
        reply.addProperty("routeArea", req.has("routeArea") ? req.get("routeArea").getAsInt() : 0);
        reply.addProperty("hasOtherRouteArea", 0);
        reply.addProperty("rgi", file);
        reply.addProperty("routeOpt", 0);
        StandInServer.replyJson(exchange, 200, reply.toString());
    }

    private static String header(int code, String msg) {
        JsonObject h = new JsonObject();
        h.addProperty("t", "TransPath");
        h.addProperty("msg", msg);
        h.addProperty("cd", code);
        JsonObject o = new JsonObject();
        o.add("header", h);
        return o.toString();
    }

    private static String place(String kind, JsonObject p, String defaultName) {
        String name = p.has("name") ? p.get("name").getAsString() : defaultName;
        return String.format(Locale.ROOT, "%s %.3f %.3f %s %s %s", kind, p.get("dPosX").getAsDouble(),
                p.get("dPosY").getAsDouble(), p.get("buildingID").getAsString(), p.get("floor").getAsString(), name);
    }

    private static String vertex(double x, double y, JsonObject p) {
        double[] lonLat = utmkToWgs84(x, y);
        return String.format(Locale.ROOT, "vertex %.8f %.8f %s %s", lonLat[0], lonLat[1],
                p.get("buildingID").getAsString(), p.get("floor").getAsString());
    }

    /** UTM-K (GRS80 transverse Mercator, 38N 127.5E, k0 0.9996, false E/N 1,000,000/2,000,000) to lon/lat. */
    static double[] utmkToWgs84(double x, double y) {
        double a = 6378137, f = 1 / 298.257222101, k0 = 0.9996;
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2), lat0 = Math.toRadians(38), lon0 = Math.toRadians(127.5);
        double m0 = meridian(a, e2, lat0);
        double mu = (m0 + (y - 2000000) / k0) / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + 151 * Math.pow(e1, 3) / 96 * Math.sin(6 * mu) + 1097 * Math.pow(e1, 4) / 512 * Math.sin(8 * mu);
        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double c1 = ep2 * cos * cos, t1 = tan * tan, w = 1 - e2 * sin * sin;
        double n1 = a / Math.sqrt(w), r1 = a * (1 - e2) / Math.pow(w, 1.5), d = (x - 1000000) / (n1 * k0);
        double lat = phi1 - n1 * tan / r1 * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        return new double[]{Math.toDegrees(lon), Math.toDegrees(lat)};
    }

    private static double meridian(double a, double e2, double phi) {
        return a * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * phi
                - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * Math.sin(2 * phi)
                + (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * Math.sin(4 * phi)
                - 35 * e2 * e2 * e2 / 3072 * Math.sin(6 * phi));
    }
}
