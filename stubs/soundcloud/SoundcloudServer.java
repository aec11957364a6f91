/*
 * Replacement for the SoundCloud API, which cannot be reached from here: a small HTTP server on
 * this machine. GET /users/{id}/tracks answers with the JSON list of that user's tracks (title,
 * stream_url, artwork_url) from tracks.json in the given folder, or 404 for an unknown user;
 * /media/{file} serves the streams and artwork that the lists name, from the same folder.
 */
package soundcloud;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoundcloudServer {

    private final HttpServer server;
    private final File folder;

    /** Starts serving folder on the given port of localhost; 0 takes a free one. */
    public SoundcloudServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/users/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                tracks(exchange);
            }
        });
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(SoundcloudServer.this.folder, exchange.getRequestURI().getPath().substring("/media/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            }
        });
        server.start();
    }

    /** The address that the app's SoundcloudConfig.API_URL setting takes. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void tracks(HttpExchange exchange) throws IOException {
        // Query strings such as client_id are ignored, while SoundCloud rejects requests without a
        // valid client_id.
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<?, ?> users;
        try (Reader reader = new FileReader(new File(folder, "tracks.json"))) {
            users = new Gson().fromJson(reader, Map.class);
        }
        List<?> user = parts.length == 4 && parts[3].equals("tracks") ? (List<?>) users.get(parts[2]) : null;
        if (user == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        List<Map<String, String>> answer = new ArrayList<>();
        for (Object o : user) {
            Map<?, ?> track = (Map<?, ?>) o;
            // Only three fields are sent, while SoundCloud's track objects carry many more, such
            // as id, duration and user.
            Map<String, String> json = new LinkedHashMap<>();
            json.put("title", (String) track.get("title"));
            json.put("stream_url", getUrl() + "/media/" + track.get("stream"));
            // Without artwork the key is left out, while SoundCloud sends artwork_url as null.
            if (track.get("artwork") != null) {
                json.put("artwork_url", getUrl() + "/media/" + track.get("artwork"));
            }
            answer.add(json);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
