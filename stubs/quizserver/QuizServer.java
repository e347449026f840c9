// Stand-in for the quiz server's PHP api.php, written for local runs and tests.
package quizserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class QuizServer {
    private static final String BASE = "/php_web/";
    private static final String[] QUESTION_FIELDS = {"id", "level_id", "question_order", "question_title",
            "question_ans", "option1", "option2", "option3", "option4"};

    private final HttpServer server;
    private final File imageDir;
    private final JsonArray levels;
    private final JsonArray questions;
    private final String defaultPicture;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> solved = new ArrayList<>();

    private QuizServer(int port, String dataFile) throws IOException {
        File file = new File(dataFile).getAbsoluteFile();
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        levels = data.getAsJsonArray("levels");
        questions = data.getAsJsonArray("questions");
        defaultPicture = data.get("default_picture").getAsString();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("user_id").getAsString(), obj("user_id", u.get("user_id").getAsString(),
                    "name", u.get("name").getAsString(), "points", u.get("points").getAsString(),
                    "picture", u.get("picture").getAsString()));
        }
        imageDir = new File(file.getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static QuizServer start(int port, String dataFile) throws IOException {
        QuizServer qs = new QuizServer(port, dataFile);
        qs.server.start();
        return qs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        QuizServer qs = start(port, args.length > 1 ? args[1] : "stubs/quizserver/quiz-data.json");
        System.out.println("Quiz server stand-in on http://127.0.0.1:" + qs.port() + BASE);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith(BASE + "images/") && method.equals("GET")) {
                String name = path.substring((BASE + "images/").length());
                File f = new File(imageDir, name);
                if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
                    send(ex, 404, error("Image not found"));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                }
            } else if (path.equals(BASE + "api.php") && method.equals("GET")) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                if (q.containsKey("level_list")) {
                    send(ex, 200, wrap(levelList()));
                } else if (q.containsKey("level_id")) {
                    send(ex, 200, wrap(levelQuestions(q.get("level_id"))));
                } else {
                    send(ex, 404, error("Unknown request"));
                }
            } else if (path.equals(BASE + "api.php") && method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, post(parseForm(body).get("data")));
            } else {
                send(ex, 404, error("Not found"));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, error(e.getMessage()));
        } catch (JsonParseException | IllegalStateException e) {
            send(ex, 400, error("data is not a valid JSON object"));
        } catch (RuntimeException e) {
            send(ex, 500, error("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonArray levelList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : levels) {
            JsonObject l = e.getAsJsonObject();
            String id = l.get("id").getAsString();
            out.add(obj("id", id, "level_name", l.get("level_name").getAsString(),
                    "required_points", l.get("required_points").getAsString(),
                    "total_questions", String.valueOf(levelQuestions(id).size())));
        }
        return out;
    }

    private synchronized JsonArray levelQuestions(String levelId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (!q.get("level_id").getAsString().equals(levelId)) continue;
            JsonObject o = new JsonObject();
            for (String f : QUESTION_FIELDS) o.addProperty(f, q.get(f).getAsString());
            list.add(o);
        }
        list.sort(Comparator.comparingInt(o -> o.get("question_order").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private synchronized JsonObject post(String data) {
        if (data == null || data.isEmpty()) throw new IllegalArgumentException("missing data field");
        byte[] raw;
        try {
            raw = Base64.getDecoder().decode(data.replace(' ', '+').replaceAll("[\r\n]", ""));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("data is not valid Base64");
        }
        JsonObject req = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        String method = field(req, "method_name");
        if (method.equals("question_solved")) {
            String level = field(req, "user_level_id");
            String question = field(req, "user_question_id");
            field(req, "point");
            int point = req.get("point").getAsInt();
            JsonObject user = user(field(req, "user_id"));
            user.addProperty("points", String.valueOf(user.get("points").getAsInt() + point));
            solved.add(obj("user_id", user.get("user_id").getAsString(), "level_id", level,
                    "question_id", question, "point", String.valueOf(point)));
            return wrap(obj("msg", "Points saved", "success", "1"));
        }
        if (method.equals("user_leader_board")) {
            JsonObject me = user(field(req, "user_id"));
            List<JsonObject> ranked = new ArrayList<>(users.values());
            ranked.sort(Comparator.comparingInt((JsonObject u) -> -u.get("points").getAsInt())
                    .thenComparing(u -> u.get("name").getAsString()));
            String imageBase = "http://127.0.0.1:" + port() + BASE + "images/";
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject u = ranked.get(i);
                JsonObject row = obj("no", String.valueOf(i + 1), "name", u.get("name").getAsString(),
                        "user_points", u.get("points").getAsString(),
                        "profile_img", imageBase + u.get("picture").getAsString());
                list.add(row);
                if (u == me) row.entrySet().forEach(en -> out.add(en.getKey(), en.getValue()));
            }
            out.add("QUIZ_APP", list);
            return out;
        }
        throw new IllegalArgumentException("unknown method_name: " + method);
    }

    private JsonObject user(String id) {
        String name = "Player " + id.substring(0, Math.min(6, id.length()));
        return users.computeIfAbsent(id,
                k -> obj("user_id", k, "name", name, "points", "0", "picture", defaultPicture));
    }

    private static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return e.getAsString();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject wrap(JsonElement e) {
        JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (!e.isJsonArray()) a.add(e);
        JsonObject o = new JsonObject();
        o.add("QUIZ_APP", a);
        return o;
    }

    private static JsonObject error(String msg) {
        return wrap(obj("msg", msg, "success", "0"));
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
