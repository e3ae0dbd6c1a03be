package adserver;

import com.dallero.common.AdParamKey;
import com.dallero.common.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's ad server, which can't be had here. It listens on 127.0.0.1 at a free
 * port, and the JVM's http.proxyHost and http.proxyPort point the SDK's plain-HTTP requests at it,
 * so the SDK's host names stay. Its answers are computed from each request: the ad unit and slot
 * count on the ad handler path, the layout id on the discovery path. It counts the requests for
 * the impression URLs it hands out.
 */
public class AdServerStandIn {
    private static final String IMPRESSION_PATH = "/impression/";

    private final HttpServer server;
    private final List<URI> requests = new CopyOnWriteArrayList<URI>();

    /** When a test sets it, the ad handler answers this body instead. */
    public volatile String adBody;

    private AdServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static AdServerStandIn start() throws IOException {
        AdServerStandIn standIn = new AdServerStandIn();
        standIn.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Every request received, in order, with its host as the SDK named it. */
    public List<URI> requests() {
        return requests;
    }

    public int impressions() {
        int count = 0;
        for (URI uri : requests) {
            if (uri.getPath().startsWith(IMPRESSION_PATH)) {
                count++;
            }
        }
        return count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri);
        Map<String, String> query = query(uri);
        String path = uri.getPath();
        String body = null;
        try {
            if (path.equals(Constants.AD_HANDLER)) {
                String adUnit = query.get(AdParamKey.AD_UNIT_ID.getName());
                // a request without an ad unit is not found
                body = adBody != null ? adBody : adUnit == null ? null : ads(adUnit, query.get(AdParamKey.SLOTS.getName()));
            } else if (path.equals(URI.create(Constants.DISCOVERY_JSON).getPath())) {
                body = batch("discovery-" + query.get("layout_id"), 3, "App");
            } else if (path.startsWith(IMPRESSION_PATH)) {
                body = "";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String ads(String adUnit, String slots) throws JSONException {
        if (slots == null) {
            return ad(adUnit, 1, "Ad").put("impressionurl", impressionUrl(adUnit + "/1")).toString();
        }
        return batch(adUnit, Integer.parseInt(slots), "Ad");
    }

    private static String batch(String name, int count, String kind) throws JSONException {
        JSONArray contents = new JSONArray();
        for (int i = 1; i <= count; i++) {
            contents.put(ad(name, i, kind));
        }
        return new JSONObject().put("impressionurl", impressionUrl(name + "/batch")).put("contents", contents).toString();
    }

    private static JSONObject ad(String name, int number, String kind) throws JSONException {
        String page = Constants.HOST + "/" + name + "/" + number;
        return new JSONObject()
                .put("title", kind + " " + number + " of " + name)
                .put("text", "Text of " + kind.toLowerCase() + " " + number + " for " + name)
                .put("clickurl", page + "/click")
                .put("iconimage", page + "/icon.png")
                .put("screenshots", new JSONArray().put(new JSONObject().put("url", page + "/shot.png").put("width", 320).put("height", 480)))
                .put("cta", "Install " + kind.toLowerCase() + " " + number)
                .put("rating", String.valueOf(3 + number % 3));
    }

    private static String impressionUrl(String name) {
        return Constants.HOST + IMPRESSION_PATH + name;
    }

    /** The decoded query parameters of a request. */
    public static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
