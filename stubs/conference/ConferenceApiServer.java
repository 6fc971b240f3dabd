// Stand-in for the conference API server, which can't be had here.
// It serves what a JSON data file holds (the session programme and the
// delegate's assigned sessions), kept in memory, under /api/delegate/v8/ on 127.0.0.1.
package conference;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ConferenceApiServer {
    private static final String PREFIX = "/api/delegate/v8/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonArray sessions;  // session objects, as in the data file
    private final JsonObject assigned; // {"session_ids":[...],"version":N}
    private HttpServer server;

    /** Reads the data file: {"sessions":[...],"assigned":{"session_ids":[...],"version":N}}. */
    public ConferenceApiServer(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            sessions = data.getAsJsonArray("sessions");
            assigned = data.getAsJsonObject("assigned");
        }
    }

    /** Listens on 127.0.0.1 at the given port (0 = any free port); returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String call = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        String method = ex.getRequestMethod();
        String reply;
        synchronized (this) {
            if (method.equals("GET") && call.equals("sessionList")) {
                String version = queryParam(ex, "version");
                reply = GSON.toJson(envelope(true, "", sessionsAbove(version == null ? 0 : Long.parseLong(version))));
            } else if (method.equals("GET") && call.equals("delegateAssignedSession")) {
                reply = GSON.toJson(envelope(true, "", assigned));
            } else if (method.equals("POST") && call.equals("sessionRegistration")) {
                Reader body = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8);
                reply = GSON.toJson(registration(JsonParser.parseReader(body).getAsJsonObject()));
            } else {
                send(ex, 404, error("Not found: " + method + " " + path));
                return;
            }
        }
        send(ex, 200, reply);
    }

    /** The sessions whose version is above the given one (deleted ones included, as held). */
    private JsonArray sessionsAbove(long version) {
        JsonArray out = new JsonArray();
        for (JsonElement s : sessions) {
            if (s.getAsJsonObject().get("version").getAsLong() > version) {
                out.add(s);
            }
        }
        return out;
    }

    /** Handles {"session_id":5,"operation":"unregister",...}; only "unregister" is known. */
    private JsonObject registration(JsonObject body) {
        String operation = body.has("operation") ? body.get("operation").getAsString() : "";
        long id = body.get("session_id").getAsLong();
        if (!operation.equals("unregister")) {
            return envelope(false, "Unknown operation: " + operation, null);
        }
        JsonObject session = null;
        long highest = 0;
        for (JsonElement s : sessions) {
            JsonObject o = s.getAsJsonObject();
            highest = Math.max(highest, o.get("version").getAsLong());
            if (o.get("session_id").getAsLong() == id) {
                session = o;
            }
        }
        if (session == null) {
            return envelope(false, "No session with id " + id, null);
        }
        // A new version, so that the next sessionList carries the change.
        session.addProperty("is_registered", 0);
        session.addProperty("event_id", "");
        session.addProperty("version", highest + 1);
        return envelope(true, "Session unregistered", null);
    }

    /** {"success":true,"message":"","response":{"success":..,"message":..[,"data":..]}} */
    private static JsonObject envelope(boolean success, String message, JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("success", success);
        response.addProperty("message", message);
        if (data != null) {
            response.add("data", data);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "");
        reply.add("response", response);
        return reply;
    }

    private static String error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return GSON.toJson(reply);
    }

    private static String queryParam(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
