/*
 * Stand-in for the holiday download server (http://downloads.example/), which cannot be had.
 * HolidaysDownloader asks /version.txt for the year of the newest holiday data and, when that is
 * newer than the year it has, fetches /holidays.xml and /holidays_ja.xml (Japan's days off). This
 * server answers with the version and the two files it is given; the files are in the form
 * AlarmStore reads: <holidays><holiday date="yyyy-MM-dd"/>...</holidays>. It keeps the path of
 * each request it answers. NetServer runs it.
 */
package netserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HolidayServer {

    public static final String HOST = "downloads.example";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Answers on server at /version.txt, /holidays.xml and /holidays_ja.xml. */
    public HolidayServer(HttpServer server) {
        server.createContext("/version.txt", this::handle);
        server.createContext("/holidays.xml", this::handle);
        server.createContext("/holidays_ja.xml", this::handle);
    }

    /** Serves these holiday files as the data of the given year. */
    public HolidayServer serve(int version, File holidays, File holidaysJa) throws IOException {
        files.put("/version.txt", (version + "\n").getBytes(StandardCharsets.US_ASCII));
        files.put("/holidays.xml", Files.readAllBytes(holidays.toPath()));
        files.put("/holidays_ja.xml", Files.readAllBytes(holidaysJa.toPath()));
        return this;
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body = files.get(path);
        if (body == null || !"GET".equals(exchange.getRequestMethod())) {
            NetServer.answer(exchange, 404, null, new byte[0]);
        } else {
            NetServer.answer(exchange, 200, path.endsWith(".xml") ? "text/xml; charset=utf-8" : "text/plain", body);
        }
    }
}
