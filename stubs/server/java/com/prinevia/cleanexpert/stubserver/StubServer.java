// Stand-in for the app's servers (update check, app cafe, pocket-shut licence server). Not part of the app.
package com.prinevia.cleanexpert.stubserver;

import com.prinevia.cleanexpert.common.util.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listens on 127.0.0.1 at the two addresses the app's settings name (server_base_url and
 * recommend_server_url in src/main/res/values/strings.xml) and answers from the files in
 * stubs/server/data, or in the folder named by the system property stubs.server.data:
 * <ul>
 * <li>GET of any other path: the data file at that path (update/update.json is the update check);
 * "${server_base_url}" in a text file becomes the server's address.</li>
 * <li>GET /apps/collections/collections_statistics: {"TotalCollectionsCount": n}, n being the
 * Collection entries of apps/collections/collectionsList.xml.</li>
 * <li>POST /fetch/fetch_pkg_list.do (recommend server): the apps of apps.json whose "languages"
 * are absent or hold the request's language, with the nine fields the app reads.</li>
 * <li>POST /php/shut_app.php?func=get|trial|invite: decodes the request as the app encodes it and
 * always refuses, as a licence server that grants nothing.</li>
 * </ul>
 * Run from the project root; main starts it alone.
 */
public class StubServer {

    public static final String DATA = "stubs.server.data";
    private static final String RUNNING = "stubs.server.running";
    private static final String[] APP_FIELDS = {"packagename", "displayname", "tags", "contributor",
            "briefdescription", "verbosedescription", "packageurl", "iconurl", "previewurl"};

    private static String baseUrl;

    private interface Answer {
        byte[] body(HttpExchange exchange) throws Exception;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on " + baseUrl + " and " + setting("recommend_server_url"));
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        baseUrl = setting("server_base_url");
        HttpServer main = create(baseUrl);
        main.createContext("/", answer(StubServer::file));
        main.createContext("/apps/collections/collections_statistics", answer(StubServer::statistics));
        main.createContext("/php/shut_app.php", answer(StubServer::shut));
        HttpServer recommend = create(setting("recommend_server_url"));
        recommend.createContext("/fetch/fetch_pkg_list.do", answer(StubServer::appList));
        main.start();
        recommend.start();
        System.setProperty(RUNNING, "true");
    }

    private static HttpServer create(String url) throws IOException {
        return HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
    }

    private static String setting(String name) {
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(Paths.get("src/main/res/values/strings.xml").toFile()).getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                if (name.equals(string.getAttribute("name"))) {
                    return string.getTextContent();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no setting " + name);
    }

    private static Path data(String name) {
        return Paths.get(System.getProperty(DATA, "stubs/server/data"), name);
    }

    private static String text(String name) throws IOException {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8).replace("${server_base_url}", baseUrl);
    }

    private static String request(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/json" : type);
        if (name.endsWith(".png")) {
            return Files.readAllBytes(data(name));
        }
        return text(name).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] statistics(HttpExchange exchange) throws Exception {
        int count = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(data("apps/collections/collectionsList.xml").toFile())
                .getElementsByTagName("Collection").getLength();
        return new JSONObject().put("TotalCollectionsCount", count).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] appList(HttpExchange exchange) throws Exception {
        String language = new JSONObject(request(exchange)).getString("language");
        JSONArray apps = new JSONArray(text("apps.json"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            JSONArray languages = app.optJSONArray("languages");
            if (languages != null && !languages.toString().contains("\"" + language + "\"")) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String field : APP_FIELDS) {
                item.put(field, app.getString(field));
            }
            list.put(item);
        }
        return new JSONObject().put("pkglist", new JSONObject().put("list", list)).toString()
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The request is {"uid"} (and "fid" for invite), AES with the app's request key, Base64. */
    private static byte[] shut(HttpExchange exchange) throws Exception {
        String func = exchange.getRequestURI().getQuery().replaceAll(".*func=([a-z]+).*", "$1");
        if (!func.matches("get|trial|invite")) {
            throw new IllegalArgumentException("func " + func);
        }
        new JSONObject(new AesCipher("YOUR_CIPHER_KEY").decryptString(request(exchange))).getString("uid");
        String reply = new JSONObject().put("status", "UNQUALIFIED").toString();
        return new AesCipher("YOUR_AES_KEY").encryptString(reply).getBytes(StandardCharsets.UTF_8);
    }

    /** Sends what the answer gives, 404 for a missing data file and 400 for a request it can't read. */
    private static HttpHandler answer(Answer answer) {
        return exchange -> {
            int status = 200;
            byte[] body;
            try {
                body = answer.body(exchange);
            } catch (NoSuchFileException e) {
                status = 404;
                body = ("no data file " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }
}
