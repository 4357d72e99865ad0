/*
 * Stand-in for the app store's app pages (not the real store, which no machine here reaches).
 * A small HTTP server on 127.0.0.1 answers /store/apps/details?id=<package> with a page built
 * from a catalogue: each catalogue line names a package and the words "ads" (the page carries the
 * "contains ads" marker) and "inapp" (the in-app purchases marker), either or both or neither.
 * A package missing from the catalogue gets 404. Lines starting with # are comments.
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreServer {

    private final HttpServer server;
    private final Map<String, List<String>> catalogue = new HashMap<>();

    public StoreServer(List<String> catalogueLines) throws IOException {
        for (String line : catalogueLines) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                catalogue.put(words[0], Arrays.asList(words).subList(1, words.length));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", this::page);
        server.start();
    }

    /** The address to give the app as store.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        List<String> marks = catalogue.get(id);
        StringBuilder html = new StringBuilder("<html><body>\n<h1>" + id + "</h1>\n");
        if (marks != null && marks.contains("ads")) {
            html.append("<span class=\"ads-supported-label-msg\">Contains ads</span>\n");
        }
        if (marks != null && marks.contains("inapp")) {
            html.append("<div class=\"inapp-msg\">In-app purchases</div>\n");
        }
        byte[] body = html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(marks == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
