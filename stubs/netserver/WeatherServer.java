/*
 * Stand-in for the weather observation server that CityMapHelper asks for the weather at a world
 * clock's coordinate (http://api-weather.example/other_observe.php?latitude=..&longitude=..&key=..),
 * which cannot be had. It answers from the observations it is handed (a station's coordinate,
 * temperature in Celsius, icon code and weather text): the observation nearest to the coordinate,
 * with the temperature also in Fahrenheit, as {"data":{"l":{"temp_c":..,"temp_f":..,"icon":..,
 * "weather":..,"local_epoch":..}}}, gzip-compressed when the client accepts it. It counts the
 * requests it answers. NetServer runs it; an observation file has one line per station:
 * latitude,longitude,temp_c,icon,weather.
 */
package netserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class WeatherServer {

    public static final String HOST = "api-weather.example";

    private static final class Observation {
        final double lat, lon;
        final float tempC;
        final String icon, weather;

        Observation(double lat, double lon, float tempC, String icon, String weather) {
            this.lat = lat;
            this.lon = lon;
            this.tempC = tempC;
            this.icon = icon;
            this.weather = weather;
        }
    }

    private final List<Observation> observations = new CopyOnWriteArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();

    /** Answers on server at /other_observe.php. */
    public WeatherServer(HttpServer server) {
        server.createContext("/other_observe.php", this::handle);
    }

    public WeatherServer observe(double lat, double lon, float tempC, String icon, String weather) {
        observations.add(new Observation(lat, lon, tempC, icon, weather));
        return this;
    }

    /** Adds the observations of a file, one a line: latitude,longitude,temp_c,icon,weather. */
    public WeatherServer load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split(",", 5);
            if (f.length == 5) {
                observe(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                        Float.parseFloat(f[2].trim()), f[3].trim(), f[4].trim());
            }
        }
        return this;
    }

    /** How many observation requests were answered. */
    public int requests() {
        return requests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = NetServer.decodeForm(exchange.getRequestURI().getRawQuery());
        Observation nearest = null;
        try {
            double lat = Double.parseDouble(query.get("latitude"));
            double lon = Double.parseDouble(query.get("longitude"));
            double best = Double.MAX_VALUE;
            for (Observation o : observations) {
                double d = distance(lat, lon, o.lat, o.lon);
                if (d < best) {
                    best = d;
                    nearest = o;
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            NetServer.answer(exchange, 400, null, new byte[0]);
            return;
        }
        if (nearest == null) {
            NetServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        requests.incrementAndGet();
        String json = String.format(Locale.US,
                "{\"data\":{\"l\":{\"temp_c\":\"%.1f\",\"temp_f\":\"%.1f\",\"icon\":\"%s\",\"weather\":\"%s\",\"local_epoch\":\"%d\"}}}",
                nearest.tempC, nearest.tempC * 9 / 5 + 32, escape(nearest.icon), escape(nearest.weather),
                System.currentTimeMillis() / 1000);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        NetServer.answer(exchange, 200, "application/json; charset=utf-8", body);
    }

    /** Great-circle distance in radians. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
