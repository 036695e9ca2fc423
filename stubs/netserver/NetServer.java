/*
 * Runs the stand-ins for the servers of the app's network jobs, which cannot be had: the weather
 * (WeatherServer), holiday (HolidayServer) and stats (StatsServer) stand-ins share one plain HTTP
 * server on this machine, as their paths differ; the experience-plan report stand-in (ReportServer)
 * is served over HTTPS. The host names the app uses are pointed at this machine with a hosts file
 * handed to the JVM (-Djdk.net.hosts.file=...).
 *
 * Run: java -cp target/classes netserver.NetServer [--port 80] [--observations file]
 *          [--holidays version holidays.xml holidays_ja.xml] [--report <PKCS12 key store> <password>]
 */
package netserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import feedbackserver.FeedbackServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetServer {

    /**
     * An HTTP server on the loopback address at port, not yet started. While another process holds
     * the port (another build's test, for a moment) it waits for it, up to a minute.
     */
    public static HttpServer bind(int port) throws IOException, InterruptedException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** The name=value pairs of a query or form body, decoded, in their order; a bare name maps to "". */
    static Map<String, String> decodeForm(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 80;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            }
        }
        HttpServer http = bind(port);
        new StatsServer(http).print(System.out);
        WeatherServer weather = new WeatherServer(http);
        HolidayServer holidays = new HolidayServer(http);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--observations")) {
                weather.load(new File(args[++i]));
            } else if (args[i].equals("--holidays")) {
                holidays.serve(Integer.parseInt(args[i + 1]), new File(args[i + 2]), new File(args[i + 3]));
                i += 3;
            } else if (args[i].equals("--report")) {
                try (InputStream keys = new FileInputStream(args[i + 1])) {
                    new ReportServer(443, FeedbackServer.sslContext(keys, args[i + 2].toCharArray()))
                            .print(System.out).start();
                }
                i += 2;
            } else if (!args[i].equals("--port")) {
                System.err.println("usage: NetServer [--port 80] [--observations file]"
                        + " [--holidays version holidays.xml holidays_ja.xml] [--report <PKCS12 key store> <password>]");
                System.exit(2);
            } else {
                i++;
            }
        }
        http.start();
        System.out.println("weather, holiday and stats stand-ins on port " + port);
    }
}
