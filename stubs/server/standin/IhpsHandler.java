package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the iHPS resource server under /download/wdb/: "ihps.json" is the building list
 * (stubs/data/ihps/ihps.json) and "db/<id>.zip" a zip holding the building's DB "<id>.wdb",
 * built from stubs/data/ihps/<id>.wdb. Anything else is 404.
 */
public class IhpsHandler implements HttpHandler {
    static final String PATH = "/download/wdb/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        if (name.equals("ihps.json")) {
            StandInServer.replyJson(exchange, 200, StandInServer.data("ihps/ihps.json"));
            return;
        }
        if (name.matches("db/[0-9A-Za-z]+\\.zip")) {
            String id = name.substring(3, name.length() - 4);
            Path db = StandInServer.dataPath("ihps/" + id + ".wdb");
            if (Files.exists(db)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(id + ".wdb"));
                    zip.write(Files.readAllBytes(db));
                    zip.closeEntry();
                }
                StandInServer.reply(exchange, 200, "application/zip", bytes.toByteArray());
                return;
            }
        }
        StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
    }
}
