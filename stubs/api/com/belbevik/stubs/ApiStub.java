package com.belbevik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend API: a server on the JDK's HttpServer, on loopback, that works
 * out themes, pages of posts and comment counts from the data file stubs/api/api.json, which also
 * holds the base config that the app shell caches.
 */
public class ApiStub {
    public final JsonObject data;
    private final HttpServer server;

    public ApiStub() throws IOException {
        try (FileReader reader = new FileReader("stubs/api/api.json", StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/newsclue/themes", exchange -> {
            JsonArray themes = data.getAsJsonArray("themes").deepCopy();
            for (JsonElement theme : themes) {
                theme.getAsJsonObject().addProperty("num", select(data.getAsJsonArray("posts"), "cateid", theme.getAsJsonObject().get("id").getAsString()).size());
            }
            send(exchange, themes);
        });
        server.createContext("/newsclue/list", exchange -> {
            Map<String, String> query = query(exchange);
            JsonArray posts = query.get("cateid").isEmpty() ? data.getAsJsonArray("posts") : select(data.getAsJsonArray("posts"), "cateid", query.get("cateid"));
            JsonArray page = new JsonArray();
            int from = (Integer.parseInt(query.get("page")) - 1) * 10;
            for (int i = from; i < Math.min(posts.size(), from + 10); i++) {
                page.add(posts.get(i));
            }
            send(exchange, page);
        });
        server.createContext("/comment/count", exchange -> {
            Map<String, String> query = query(exchange);
            JsonArray ofType = select(data.getAsJsonArray("comments"), "type", query.get("type"));
            send(exchange, new JsonPrimitive(select(ofType, "postid", query.get("id")).size()));
        });
        server.start();
    }

    /** The address to give the app as its API setting. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private static JsonArray select(JsonArray list, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement entry : list) {
            if (entry.getAsJsonObject().get(key).getAsString().equals(value)) {
                selected.add(entry);
            }
        }
        return selected;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
