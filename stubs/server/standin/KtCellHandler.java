package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the KT cell positioning server (HPSConfig.KT_CELL_URL, /ap/LocationFindPosition):
 * POST {header, REQ_MDN, MCC, MNC, CELLID, CELL_TYPE, ...} as ControlCell sends it. The cell is
 * looked up in stubs/data/kt_cells.txt; a known cell answers RT 1 with its sector position
 * (SEC_X longitude, SEC_Y latitude) and radius, an unknown one RT 0.
 */
public class KtCellHandler implements HttpHandler {
    public static final String PATH = "/ap/LocationFindPosition";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        Matcher m = Pattern.compile("\"CELLID\"\\s*:\\s*\"([0-9a-fA-F]+)\"").matcher(body);
        String cell = m.find() ? m.group(1).toLowerCase() : "";
        for (String line : StandInServer.data("kt_cells.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && f[0].equals(cell)) {
                StandInServer.replyJson(exchange, 200, answer(1, "SUCCESS", f[2], f[1], f[3], ""));
                return;
            }
        }
        StandInServer.replyJson(exchange, 200, answer(0, "FAIL", "0", "0", "0", "unknown cell " + cell));
    }

    private static String answer(int rt, String msg, String x, String y, String radius, String error) {
        return "{\"GET_TIME\":\"" + System.currentTimeMillis() + "\",\"SEC_X\":\"" + x + "\",\"SEC_Y\":\"" + y
                + "\",\"RADIUS\":\"" + radius + "\",\"RT\":\"" + rt + "\",\"RT_MSG\":\"" + msg
                + "\",\"ERROR_DESCRIPTION\":\"" + error + "\"}";
    }
}
