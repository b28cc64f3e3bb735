// Stand-in for the app's outside ad/video server (adservice.example), written for this project.
// Serves the two JSON endpoints and plain files from stubs/data (or the given data folder).
// Run: java stubs/server/StubServer.java [port] [dataDir]   (defaults: 80, stubs/data)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        start(port, dir);
        System.out.println("StubServer on 127.0.0.1:" + port + " serving " + dir.getAbsolutePath());
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex, dataDir.getCanonicalFile());
            } catch (Exception e) {
                try {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) { }
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange ex, File data) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/video_status/ganeshvideostatus.php") || path.equals("/prank_adservice/getalladsnew.php")) {
            String pkg = params(ex).get("packagename");
            String json = pkg == null ? "{\"success\":0}"
                    : path.startsWith("/video") ? videos(data, host) : apps(data, host, pkg);
            send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File f = new File(data, path).getCanonicalFile();
        if (!f.toPath().startsWith(data.toPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    static String videos(File data, String host) {
        String[] names = new File(data, "videos").list((d, n) -> n.endsWith(".mp4"));
        if (names == null) names = new String[0];
        Arrays.sort(names);
        StringBuilder sb = new StringBuilder("{\"success\":1,\"data\":[");
        for (int i = 0; i < names.length; i++) {
            String base = names[i].substring(0, names[i].length() - 4);
            sb.append(i > 0 ? "," : "").append("{\"video_name\":").append(q(base))
              .append(",\"video_path\":").append(q(host + "/videos/" + enc(names[i])))
              .append(",\"thumbnail_path\":").append(q(host + "/videos/" + enc(base + ".png"))).append('}');
        }
        return sb.append("]}").toString();
    }

    static String apps(File data, String host, String pkg) throws IOException {
        List<String> lines = Files.readAllLines(new File(data, "apps.tsv").toPath(), StandardCharsets.UTF_8);
        String[] cols = lines.get(0).split("\t");
        StringBuilder sb = new StringBuilder("{\"success\":1,\"data\":[");
        boolean first = true;
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] v = line.split("\t", -1);
            StringBuilder o = new StringBuilder("{");
            boolean skip = false;
            for (int c = 0; c < cols.length; c++) {
                String val = c < v.length ? v[c] : "";
                if (cols[c].equals("package_name") && val.equals(pkg)) skip = true;
                if (cols[c].equals("app_icon") && !val.isEmpty() && !val.contains("/")) val = host + "/icons/" + enc(val);
                o.append(c > 0 ? "," : "").append(q(cols[c])).append(':').append(q(val));
            }
            if (skip) continue;
            sb.append(first ? "" : ",").append(o).append('}');
            first = false;
        }
        return sb.append("]}").toString();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (s.isEmpty()) continue;
            int i = s.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? s : s.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String enc(String name) {
        return name.replace("%", "%25").replace(" ", "%20");
    }

    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
