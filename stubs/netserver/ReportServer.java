/*
 * Stand-in for the report server that the experience-plan dialog (UserExperiencePlan) tells of
 * the user's choice (https://report.example/report.html?agreement&android&<package>&<version>&<1|0>),
 * which cannot be had. Plain Java on the JDK's HTTPS server: it records each agreement it receives
 * (package, version name, whether the user takes part) and answers 200 with no body; a query in another form
 * gets 400. The client must trust this server's certificate (-Djavax.net.ssl.trustStore=...).
 * NetServer runs it on port 443.
 */
package netserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class ReportServer {

    public static final String HOST = "report.example";

    /** One agreement as received. */
    public static final class Agreement {
        public final String packageName;
        public final String versionName;
        public final boolean agreed;

        Agreement(String packageName, String versionName, boolean agreed) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.agreed = agreed;
        }

        @Override
        public String toString() {
            return packageName + " " + versionName + (agreed ? " takes part" : " does not take part");
        }
    }

    private final HttpsServer server;
    private final List<Agreement> agreements = new CopyOnWriteArrayList<>();
    private volatile PrintStream out;

    /** A server on the loopback address at port, with the key of ssl. */
    public ReportServer(int port, SSLContext ssl) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/report.html", this::handle);
    }

    /** Also prints each agreement to out as it arrives. */
    public ReportServer print(PrintStream out) {
        this.out = out;
        return this;
    }

    public ReportServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The agreements received so far, in order. */
    public List<Agreement> agreements() {
        return agreements;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String[] parts = query == null ? new String[0] : query.split("&");
        if (parts.length != 5 || !parts[0].equals("agreement") || !parts[1].equals("android")
                || !parts[4].matches("[01]")) {
            NetServer.answer(exchange, 400, null, new byte[0]);
            return;
        }
        Agreement agreement = new Agreement(URLDecoder.decode(parts[2], StandardCharsets.UTF_8),
                URLDecoder.decode(parts[3], StandardCharsets.UTF_8), parts[4].equals("1"));
        agreements.add(agreement);
        PrintStream print = out;
        if (print != null) {
            print.println(agreement);
        }
        NetServer.answer(exchange, 200, null, new byte[0]);
    }
}
