/*
 * Stand-in for the feedback server that ReportSender sends reports to
 * (https://feedback.example/v2/api/...), which cannot be had. Plain Java on the JDK's HTTPS server:
 *   POST /v2/api/report          the report as JSON: gives it the next id (tid), stores it as
 *                                <dir>/<tid>/report.json and answers {"result":"ok","data":{"tid":<tid>}}
 *   PUT  /v2/api/log?tid=<tid>   a multipart form for a stored report: each part is stored as
 *                                <dir>/<tid>/<part name>, answered "ok" (404 for an unknown tid)
 * It listens on port 443 of the loopback address: the client points the name feedback.example at
 * this machine with a hosts file handed to its JVM (-Djdk.net.hosts.file=...) and trusts this
 * server's certificate (-Djavax.net.ssl.trustStore=...).
 *
 * Run: java -cp target/classes feedbackserver.FeedbackServer <store dir> <PKCS12 key store> <password>
 */
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedbackServer {

    public static final String HOST = "feedback.example";

    private final File dir;
    private final HttpsServer server;

    public FeedbackServer(File dir, int port, SSLContext ssl) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/api/report", this::report);
        server.createContext("/v2/api/log", this::log);
    }

    public static SSLContext sslContext(InputStream keyStore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(keyStore, password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        return ssl;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder of a stored report, or null. */
    public File reportDir(long tid) {
        File report = new File(dir, String.valueOf(tid));
        return new File(report, "report.json").isFile() ? report : null;
    }

    private synchronized File newReportDir() throws IOException {
        int tid = 1;
        while (new File(dir, String.valueOf(tid)).exists())
            tid++;
        File report = new File(dir, String.valueOf(tid));
        if (!report.mkdir())
            throw new IOException("cannot create " + report);
        return report;
    }

    private void report(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod()) || body.length == 0) {
            answer(exchange, 400, "text/plain", "a report is POSTed as JSON");
            return;
        }
        File report = newReportDir();
        write(new File(report, "report.json"), body, 0, body.length);
        answer(exchange, 200, "application/json",
                "{\"result\":\"ok\",\"data\":{\"tid\":" + report.getName() + "}}");
    }

    private void log(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getQuery();
        File report = query != null && query.matches("tid=\\d+") ? reportDir(Long.parseLong(query.substring(4))) : null;
        if (report == null) {
            answer(exchange, 404, "text/plain", "no such report");
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        int stored = at < 0 ? 0 : storeParts(report, body, type.substring(at + 9).replaceFirst("^\"", "").replaceAll("[\";].*", ""));
        if (stored == 0)
            answer(exchange, 400, "text/plain", "a log is PUT as a multipart form");
        else
            answer(exchange, 200, "text/plain", "ok");
    }

    /** Stores each part of a multipart body under its form field name; returns how many. */
    private int storeParts(File report, byte[] body, String boundary) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int stored = 0;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int headers = at + delimiter.length + 2;
            int content = indexOf(body, headerEnd, headers);
            int next = content < 0 ? -1 : indexOf(body, delimiter, content);
            if (next < 0)
                break;
            String head = new String(body, headers, content - headers, StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([\\w.-]+)\"").matcher(head);
            if (name.find()) {
                write(new File(report, name.group(1)), body, content + 4, next - 2 - (content + 4));
                stored++;
            }
            at = next;
        }
        return stored;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data, int offset, int length) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data, offset, length);
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: FeedbackServer <store dir> <PKCS12 key store> <password>");
            System.exit(2);
        }
        try (InputStream keys = new FileInputStream(args[1])) {
            new FeedbackServer(new File(args[0]), 443, sslContext(keys, args[2].toCharArray())).start();
        }
        System.out.println("feedback stand-in on https://" + HOST + "/, storing in " + args[0]);
    }
}
