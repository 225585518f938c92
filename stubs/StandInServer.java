package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two outside services the app calls, which can't be reached here: the zip
 * lookup (https://ziptasticapi.com/<zip>) and Google Forms (https://docs.google.com/forms/d/<id>/formResponse).
 * It serves both on 127.0.0.1 from its own data, stubs/zips.tsv and stubs/forms.tsv, read from the
 * working directory (the project root). A known zip is answered with its country, state and city;
 * an unknown one with a JSON error that has no state. A post to a known form records the form's
 * own entries (printed, and kept for received()); an unknown form id is answered 404.
 * <p>
 * Run: java stubs/StandInServer.java [port] (default 8080). The app uses it when the system
 * property obretor.server is http://127.0.0.1:&lt;port&gt;.
 */
public class StandInServer {
    private static final Pattern FORM_PATH = Pattern.compile("/forms/d/([^/]+)/formResponse");

    private final Map<String, String[]> zips = new HashMap<>();
    private final Map<String, List<String>> forms = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.url());
    }

    /** Starts serving; port 0 takes any free port. */
    public StandInServer(int port) throws IOException {
        for (String[] row : rows("zips.tsv")) {
            zips.put(row[0], row);
        }
        for (String[] row : rows("forms.tsv")) {
            forms.put(row[0], Arrays.asList(row[1].split(" ")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The fields of each post that the form took, oldest first. */
    public List<Map<String, String>> received(String formId) {
        return received.getOrDefault(formId, Collections.emptyList());
    }

    public void stop() {
        server.stop(0);
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher form = FORM_PATH.matcher(path);
        if (!form.matches()) {
            String[] zip = zips.get(path.substring(1));
            reply(exchange, 200, zip == null ? "{\"error\":\"Zip Code not found!\"}"
                    : String.format("{\"country\":\"US\",\"state\":\"%s\",\"city\":\"%s\"}", zip[2], zip[1]));
            return;
        }
        List<String> entries = forms.get(form.group(1));
        if (entries == null) {
            reply(exchange, 404, "Not found");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            String key = URLDecoder.decode(keyValue[0], "UTF-8");
            if (entries.contains(key)) {
                fields.put(key, keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        received.computeIfAbsent(form.group(1), id -> new CopyOnWriteArrayList<>()).add(fields);
        System.out.println("Form " + form.group(1) + " took " + fields);
        // Google Forms answers an accepted response with a full HTML confirmation page; this stub
        // sends only this sentence as a bare body with status 200 and no content type.
        reply(exchange, 200, "Your response has been recorded.");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
