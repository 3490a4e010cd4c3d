package com.jalveno.indoorserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the indoor map server that the engine (com.amap.indoor) reads buildings from. It
 * serves the buildings of seed.json, beside this class, on 127.0.0.1.
 *
 * GET .../ws/mapapi/indoor_maps/?poiid=ID&... answers 200 with 10 filler bytes and then a zlib
 * stream of {"code":1,"result":"true","timestamp":..,"version":"1","message":"ok","data":{...}},
 * data being the building's entry in seed.json ("building" first, then "Floors"). An unknown id
 * answers 404. Point the app at it with com.amap.indoor.SdkConfig.setServer(getUrl()).
 */
public class IndoorMapServer {
    private static final String PATH = "/ws/mapapi/indoor_maps/";

    private final HttpServer server;
    private final JsonObject buildings;

    private IndoorMapServer(HttpServer server, JsonObject buildings) {
        this.server = server;
        this.buildings = buildings;
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port.
     */
    public static IndoorMapServer start(int port) throws IOException {
        InputStream in = IndoorMapServer.class.getResourceAsStream("/com/jalveno/indoorserver/seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the classpath");
        }
        JsonObject buildings;
        try {
            buildings = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final IndoorMapServer indoor = new IndoorMapServer(http, buildings);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                indoor.answer(exchange);
            }
        });
        http.start();
        return indoor;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL to hand to SdkConfig.setServer, e.g. "http://127.0.0.1:8080". It has no
     * trailing slash: the engine appends "/ws/...", and this server refuses a path that starts
     * with "//".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String poiid = param(exchange.getRequestURI().getRawQuery(), "poiid");
            JsonElement data = poiid == null ? null : buildings.get(poiid);
            if (!"GET".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getPath().endsWith(PATH) || data == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // Key order matters: the engine reads these keys in a stream and stops at "data".
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("result", "true");
            answer.addProperty("timestamp", System.currentTimeMillis());
            answer.addProperty("version", "1");
            answer.addProperty("message", "ok");
            answer.add("data", data);

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(new byte[10]);
            DeflaterOutputStream zip = new DeflaterOutputStream(body);
            zip.write(answer.toString().getBytes("UTF-8"));
            zip.close();
            byte[] bytes = body.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static String param(String query, String name) throws UnsupportedEncodingException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /**
     * Runs the server until the process is stopped: args[0] is the port (default 0, a free port).
     */
    public static void main(String[] args) throws IOException {
        IndoorMapServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Indoor map server at " + server.getUrl());
    }
}
