// Stand-in for the school-catalog server and the other web hosts the app calls (see README).
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the school-catalog server (www.school-catalog.example) and the other web hosts the
 * app calls: each school's own site, www.appvendor.example and www.edu-portal.example. It answers
 * on this machine, port 80, from the files in stubs/data; stubs/hosts points those names here.
 *
 * - script/mobile/v2/schools.php: data/schools.json, the whole list.
 * - script/mobile/v2/klass.php (form field "id"): that school's classes from data/klass.json.
 * - script/mobile/v2/school.php?id=: that school's profile from data/school.json.
 * - script/mobile/v2/rasp.php?id=&class=: that class's week from data/rasp.json.
 * - school_file/.../ID.jpg: data/school.png for a school in the list.
 * - anything else: data/www/HOST/PATH (a folder's index.xml or index.html); 404 if absent.
 */
public class CatalogServer implements HttpHandler {
    private static final File DATA = new File("stubs/data");
    private final HttpServer server;

    public CatalogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static CatalogServer start() throws IOException {
        CatalogServer s = new CatalogServer(80);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String id = params.get("id");
            if (path.endsWith("/schools.php")) {
                send(ex, "application/json; charset=utf-8", read("schools.json").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/klass.php")) {
                sendJson(ex, lookup("klass.json", id));
            } else if (path.endsWith("/school.php")) {
                sendJson(ex, lookup("school.json", id));
            } else if (path.endsWith("/rasp.php")) {
                Object week = lookup("rasp.json", id);
                sendJson(ex, week == null ? null : ((JSONObject) week).opt(params.get("class")));
            } else if (path.startsWith("/school_file/") && path.endsWith(".jpg")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                sendFile(ex, known(name) ? new File(DATA, "school.png") : null);
            } else {
                File file = new File(new File(DATA, "www"), host + path);
                if (file.isDirectory()) {
                    File xml = new File(file, "index.xml");
                    file = xml.exists() ? xml : new File(file, "index.html");
                }
                sendFile(ex, path.contains("..") ? null : file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private boolean known(String schoolId) throws Exception {
        JSONArray schools = new JSONArray(read("schools.json"));
        for (int i = 0; i < schools.length(); i++) {
            if (schools.getJSONObject(i).getString("Id").equals(schoolId)) {
                return true;
            }
        }
        return false;
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
    }

    private Object lookup(String file, String key) throws Exception {
        return key == null ? null : new JSONObject(read(file)).opt(key);
    }

    private void sendJson(HttpExchange ex, Object value) throws IOException {
        if (value == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            send(ex, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (file == null || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".xml") ? "application/rss+xml; charset=utf-8" : "text/html; charset=utf-8";
        send(ex, type, Files.readAllBytes(file.toPath()));
    }

    private void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
