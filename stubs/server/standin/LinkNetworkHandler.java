package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /ap/NetworkData (HPSConfig.NETWORK_URL, lbsplatform NetworkManager.requestLinkNetwork):
 * body {header, posX: longitude, posY: latitude, radius: metres, ...}. Answers {header, data} where
 * data is Base64 of the walking network around the position: the links of stubs/data/link_network.txt
 * with a vertex within the radius, their nodes, and the buildings they belong to, in the little-endian
 * layout RespLocationNetwork.parse reads. No link in range gives a network without links.
 */
public class LinkNetworkHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        double lon = number(body, "posX");
        double lat = number(body, "posY");
        double radius = number(body, "radius");

        Map<String, Integer> buildings = new LinkedHashMap<>();
        List<String[]> links = new ArrayList<>();
        for (String line : StandInServer.data("link_network.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("B")) {
                buildings.put(f[1], Integer.parseInt(f[2]));
            } else if (f[0].equals("L") && inRange(f, lon, lat, radius)) {
                links.add(f);
            }
        }

        ByteBuffer b = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 1);
        str(b, "LINK", 4);
        b.putInt(1);
        str(b, "2206", 4);
        b.putInt(1);
        str(b, "0000", 4);
        b.putInt(1);
        Map<String, String[]> nodes = new LinkedHashMap<>();
        for (String[] l : links) {
            nodes.put(l[2], new String[]{l[2], l[4], l[5], l[6]});
            nodes.put(l[3], new String[]{l[3], l[4], l[5], l[l.length - 1]});
        }
        b.putShort((short) nodes.size());
        for (String[] n : nodes.values()) {
            b.putInt(Integer.parseInt(n[0]));
            b.put(Byte.parseByte(n[1]));
            b.put((byte) 0);
            str(b, n[2], 5);
            b.put((byte) 0);
            b.put((byte) 0);
            String[] p = n[3].split(",");
            b.putDouble(Double.parseDouble(p[0]));
            b.putDouble(Double.parseDouble(p[1]));
        }
        b.putShort((short) links.size());
        List<Integer> used = new ArrayList<>();
        for (String[] l : links) {
            int points = l.length - 6;
            double[] xs = new double[points], ys = new double[points];
            double length = 0;
            for (int i = 0; i < points; i++) {
                String[] p = l[6 + i].split(",");
                xs[i] = Double.parseDouble(p[0]);
                ys[i] = Double.parseDouble(p[1]);
                if (i > 0) length += metres(xs[i - 1], ys[i - 1], xs[i], ys[i]);
            }
            b.putInt(Integer.parseInt(l[1]));
            b.putInt(Integer.parseInt(l[2]));
            b.putInt(Integer.parseInt(l[3]));
            b.putShort((short) Math.round(length));
            int bIndex = Integer.parseInt(l[4]);
            if (!used.contains(bIndex)) used.add(bIndex);
            b.put((byte) bIndex);
            b.put(new byte[7]);
            str(b, l[5], 5);
            b.put(new byte[3]);
            b.putDouble(min(xs)).putDouble(min(ys)).putDouble(max(xs)).putDouble(max(ys));
            b.put((byte) points);
            for (int i = 0; i < points; i++) {
                b.putDouble(xs[i]).putDouble(ys[i]);
            }
            b.put((byte) 0);
        }
        List<String> inNetwork = new ArrayList<>();
        for (Map.Entry<String, Integer> e : buildings.entrySet()) {
            if (used.contains(e.getValue())) inNetwork.add(e.getKey());
        }
        b.put((byte) inNetwork.size());
        for (String bid : inNetwork) {
            str(b, bid, 10);
            b.put(buildings.get(bid).byteValue());
        }
        byte[] data = new byte[b.position()];
        b.flip();
        b.get(data);

        StandInServer.replyJson(exchange, 200, "{\"header\":{\"cd\":0,\"t\":\"LocationNetwork\",\"msg\":\"success\"},\"data\":\""
                + Base64.getEncoder().encodeToString(data) + "\"}");
    }

    private static boolean inRange(String[] link, double lon, double lat, double radius) {
        for (int i = 6; i < link.length; i++) {
            String[] p = link[i].split(",");
            if (metres(lon, lat, Double.parseDouble(p[0]), Double.parseDouble(p[1])) <= radius) return true;
        }
        return false;
    }

    private static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?[0-9.Ee+-]+)").matcher(json);
        return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
    }

    private static void str(ByteBuffer b, String s, int n) {
        byte[] out = new byte[n];
        byte[] in = s.getBytes(StandardCharsets.US_ASCII);
        java.util.Arrays.fill(out, (byte) ' ');
        System.arraycopy(in, 0, out, 0, Math.min(n, in.length));
        b.put(out);
    }

    private static double min(double[] v) {
        double m = v[0];
        for (double d : v) m = Math.min(m, d);
        return m;
    }

    private static double max(double[] v) {
        double m = v[0];
        for (double d : v) m = Math.max(m, d);
        return m;
    }
}
