/*
 * Stand-in for the app's update server, which cannot be had. The app asks
 * http://updates.example/<name>/update_info for the latest version and downloads the file from the
 * download host named in the answer (dl.vendor.example). This server answers both for the APK files
 * it is given: the version code and name are read from each APK's binary AndroidManifest.xml, the size
 * and MD5 checksum are computed from the file, and the file itself is served. The host names are
 * pointed at this machine with a hosts file handed to the JVM (-Djdk.net.hosts.file=...).
 *
 * Run: java -cp target/classes updateserver.UpdateServer [--port 80] [--force] [--ota] name=file.apk ...
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateServer {

    private final HttpServer server;
    private final String downloadBase;
    private final Map<String, File> apks = new HashMap<>();
    private boolean force;
    private boolean ota;

    /**
     * A server on the loopback address at port; download URLs start with downloadBase
     * (for example http://dl.vendor.example).
     */
    public UpdateServer(int port, String downloadBase) throws IOException {
        this.downloadBase = downloadBase;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Serves file as the latest version of name, at /name/update_info and /name/file-name. */
    public UpdateServer addApk(String name, File file) {
        apks.put(name, file);
        return this;
    }

    /** Marks the updates as forced and as over-the-air updates. */
    public UpdateServer setFlags(boolean force, boolean ota) {
        this.force = force;
        this.ota = ota;
        return this;
    }

    public UpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File apk = parts.length == 3 ? apks.get(parts[1]) : null;
        byte[] body = null;
        String type = "application/vnd.android.package-archive";
        if (apk != null && parts[2].equals("update_info")) {
            body = updateInfo(parts[1], apk).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (apk != null && parts[2].equals(apk.getName())) {
            body = Files.readAllBytes(apk.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String updateInfo(String name, File apk) throws IOException {
        Object[] version = readVersion(apk);
        return "{\"versionCode\":" + version[0] + ",\"versionName\":\"" + version[1] + "\",\"url\":\""
                + downloadBase + "/" + name + "/" + apk.getName() + "\",\"size\":" + apk.length()
                + ",\"checksum\":\"" + md5(apk) + "\",\"force\":" + force + ",\"ota\":" + ota + "}";
    }

    static String md5(File file) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads android:versionCode and android:versionName from the APK's binary manifest: a string pool
     * chunk, then XML chunks; the first start-element chunk is &lt;manifest&gt;.
     */
    static Object[] readVersion(File apk) throws IOException {
        ByteBuffer buf;
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                throw new IOException(apk + " has no AndroidManifest.xml");
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                buf = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        String[] strings = null;
        int pos = buf.getShort(2);
        while (pos + 8 <= buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0001) {
                strings = readStringPool(buf, pos);
            } else if (type == 0x0102 && strings != null) {
                int attrStart = pos + headerSize + (buf.getShort(pos + 24) & 0xffff);
                int attrSize = buf.getShort(pos + 26) & 0xffff;
                int attrCount = buf.getShort(pos + 28) & 0xffff;
                Object[] version = {0, ""};
                for (int i = 0; i < attrCount; i++) {
                    int attr = attrStart + i * attrSize;
                    String name = strings[buf.getInt(attr + 4)];
                    int raw = buf.getInt(attr + 8);
                    int data = buf.getInt(attr + 16);
                    if (name.equals("versionCode")) {
                        version[0] = data;
                    } else if (name.equals("versionName")) {
                        version[1] = strings[raw >= 0 ? raw : data];
                    }
                }
                return version;
            }
            pos += size;
        }
        throw new IOException(apk + " has no manifest element");
    }

    private static String[] readStringPool(ByteBuffer buf, int chunk) {
        int count = buf.getInt(chunk + 8);
        boolean utf8 = (buf.getInt(chunk + 16) & 0x100) != 0;
        int stringsStart = chunk + buf.getInt(chunk + 20);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = stringsStart + buf.getInt(chunk + buf.getShort(chunk + 2) + i * 4);
            if (utf8) {
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
                int len = buf.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p++;
                }
                strings[i] = new String(buf.array(), p + 1, len, StandardCharsets.UTF_8);
            } else {
                int len = buf.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                strings[i] = new String(buf.array(), p + 2, len * 2, StandardCharsets.UTF_16LE);
            }
        }
        return strings;
    }

    public static void main(String[] args) throws IOException {
        int port = 80;
        boolean force = false;
        boolean ota = false;
        Map<String, File> given = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--force")) {
                force = true;
            } else if (args[i].equals("--ota")) {
                ota = true;
            } else {
                int eq = args[i].indexOf('=');
                File file = new File(args[i].substring(eq + 1));
                given.put(eq > 0 ? args[i].substring(0, eq) : file.getName().replaceFirst("\\.apk$", ""), file);
            }
        }
        UpdateServer server = new UpdateServer(port, "http://dl.vendor.example").setFlags(force, ota);
        for (Map.Entry<String, File> e : given.entrySet()) {
            server.addApk(e.getKey(), e.getValue());
            System.out.println("/" + e.getKey() + "/update_info: " + server.updateInfo(e.getKey(), e.getValue()));
        }
        server.start();
    }
}
