/*
 * Stand-in for the game's server, which is not rebuilt here. On a port of this machine it answers
 * the app's four requests (categories, createGame, getQuestions, reportError) with {"data": ...}
 * from a small question file, and serves the question images that lie beside that file; a
 * missing image is answered with an error. The file's path is the system property
 * gameserver.questions, stubs/server/questions.json by default. Every request is recorded, so a
 * run can read back what the app sent.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private static GameServer sRunning;

    private final JsonObject mQuestionFile;
    private final File mImageDir;
    private final Map<String, String> mGameCategories = new HashMap<>();
    private final List<Map<String, String>> mRequests = new ArrayList<>();

    /** Starts the server on the port once; later calls return the one already running. */
    public static synchronized GameServer start(int port) throws IOException {
        if (sRunning == null) {
            sRunning = new GameServer(port);
        }
        return sRunning;
    }

    private GameServer(int port) throws IOException {
        File file = new File(System.getProperty("gameserver.questions", "stubs/server/questions.json"));
        try (FileReader reader = new FileReader(file)) {
            mQuestionFile = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mImageDir = file.getAbsoluteFile().getParentFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File image = new File(mImageDir, exchange.getRequestURI().getPath().substring("/images/".length()));
                send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
            }
        });
        server.start();
    }

    /** The parameters of every request made to the named call so far, oldest first. */
    public synchronized List<Map<String, String>> requests(String call) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : mRequests) {
            if (call.equals(request.get("call"))) {
                found.add(request);
            }
        }
        return found;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        params.put("call", call);
        mRequests.add(params);

        JsonElement data;
        switch (call) {
            case "categories":
                data = mQuestionFile.get("project").getAsString().equals(params.get("project"))
                        ? mQuestionFile.get("categories") : new JsonArray();
                break;
            case "createGame":
                String gameId = String.valueOf(mGameCategories.size() + 1);
                mGameCategories.put(gameId, params.get("category"));
                JsonObject game = new JsonObject();
                game.addProperty("id", gameId);
                data = game;
                break;
            case "getQuestions":
                data = questions(exchange, mGameCategories.get(params.get("game_id")), params.get("amount"));
                break;
            case "reportError":
                JsonObject report = new JsonObject();
                report.addProperty("question_id", params.get("question_id"));
                data = report;
                break;
            default:
                data = null;
        }
        JsonObject result = new JsonObject();
        result.add(data == null ? "error" : "data", data == null ? new JsonObject() : data);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, data == null ? 404 : 200, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The first amount questions of the game's category, their images served from here. */
    private JsonElement questions(HttpExchange exchange, String category, String amount) {
        JsonObject all = mQuestionFile.getAsJsonObject("questions");
        if (category == null || !all.has(category) || amount == null) {
            return null;
        }
        String imageUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        JsonArray questions = new JsonArray();
        for (JsonElement element : all.getAsJsonArray(category)) {
            if (questions.size() == Integer.parseInt(amount)) {
                break;
            }
            JsonObject question = element.getAsJsonObject().deepCopy();
            question.addProperty("image_url", imageUrl + question.remove("image").getAsString());
            questions.add(question);
        }
        return questions;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
