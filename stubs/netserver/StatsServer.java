/*
 * Stand-in for the stats servers of the weather SDK (tqt.weibo.cn.tqtsdk), which cannot be had:
 *   GET  http://update.weather.example/app/update.php?city=..    the default city's forecast request
 *   GET  http://api.weather.example/app/overall/stat.php?t=..    a launch or refresh stat
 *   POST http://api.weather.example/app/action.php               the action log, a form whose "content"
 *                                                                is the log's key=value lines
 *   POST http://stats.example/mstat                              the session upload, gzip-compressed JSON
 * It decodes each request (query and form values, the gunzipped JSON) and keeps it as a Report, and
 * answers 200 with no body, which the SDK takes as received. NetServer runs it.
 */
package netserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StatsServer {

    /** One request as received: its host, path, decoded query and form values, and decoded body. */
    public static final class Report {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Report(String host, String path, Map<String, String> params, String body) {
            this.host = host;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }

        @Override
        public String toString() {
            return host + path + " " + params + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private volatile PrintStream out;

    /** Answers on server at the four paths above. */
    public StatsServer(HttpServer server) {
        server.createContext("/app/update.php", this::handle);
        server.createContext("/app/overall/stat.php", this::handle);
        server.createContext("/app/action.php", this::handle);
        server.createContext("/mstat", this::handle);
    }

    /** Also prints each report to out as it arrives. */
    public StatsServer print(PrintStream out) {
        this.out = out;
        return this;
    }

    /** The reports received so far, in order. */
    public List<Report> reports() {
        return reports;
    }

    /** The first report received at path, or null. */
    public Report report(String path) {
        for (Report r : reports) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = NetServer.decodeForm(exchange.getRequestURI().getRawQuery());
        byte[] data = NetServer.readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try {
                data = NetServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            } catch (IOException e) {
                NetServer.answer(exchange, 400, null, new byte[0]);
                return;
            }
        }
        String body = new String(data, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (path.equals("/app/action.php") && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(NetServer.decodeForm(body));
            body = "";
        }
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Report report = new Report(host, path, params, body);
        reports.add(report);
        PrintStream print = out;
        if (print != null) {
            print.println(report);
        }
        NetServer.answer(exchange, 200, null, new byte[0]);
    }
}
