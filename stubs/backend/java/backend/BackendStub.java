/*
 * Stand-in for the app's backend (the real one cannot be had), for local runs and tests.
 * A small HTTP server on 127.0.0.1:18080 (the app's base_url) that answers every key of
 * com.syreria.server.Service (a JSON POST of its request bean in, the JSON of its response bean out),
 * plus POST /updatePhoto, GET /photo/<name> and GET /agreement.html. Starting data comes from
 * stubs/backend/data.json; SMS codes are printed on the console instead of being sent.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    public static final String DATA = "stubs/backend/data.json";

    private final HttpServer server;
    private final BackendState state;

    private BackendStub(HttpServer server, BackendState state) {
        this.server = server;
        this.state = state;
    }

    /** Starts serving stubs/backend/data.json (relative to the working directory). */
    public static BackendStub start() throws IOException {
        return start(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
    }

    /** Starts serving the given starting data (the JSON text of a data.json). */
    public static BackendStub start(String data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        final BackendStub stub = new BackendStub(server,
                new BackendState(data, "http://127.0.0.1:" + server.getAddress().getPort()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    stub.handle(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "application/json;charset=utf-8", json(BackendState.err("500", "服务器内部错误")));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return stub;
    }

    /** "http://127.0.0.1:18080", the BASE_URL the app uses. */
    public String baseUrl() {
        return state.base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to that phone by /sendCheckCode, or null. */
    public String lastCode(String mblNo) {
        return state.lastCode(mblNo);
    }

    /** The advice texts saved by /saveAdvice, oldest first. */
    public List<String> advices() {
        return state.advices();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend stand-in listening on " + start().baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] photo = path.startsWith("/photo/") ? state.photo(path.substring("/photo/".length())) : null;
        if ("/agreement.html".equals(path)) {
            send(ex, 200, "text/html;charset=utf-8", agreement().getBytes(StandardCharsets.UTF_8));
        } else if (photo != null) {
            send(ex, 200, URLConnection.guessContentTypeFromName(path), photo);
        } else {
            JSONObject answer = "/updatePhoto".equals(path) ? updatePhoto(ex.getRequestHeaders().getFirst("Content-Type"), body)
                    : "POST".equals(ex.getRequestMethod()) ? state.answer(path, JSON.parseObject(new String(body, StandardCharsets.UTF_8)))
                    : null;
            if (answer == null) send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", json(answer));
        }
    }

    /** Stores the file part of the multipart/form-data body that UpdateImag posts. */
    private JSONObject updatePhoto(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String end = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        Matcher head = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\".*?\r\n\r\n", Pattern.DOTALL).matcher(text);
        head.find();
        byte[] file = Arrays.copyOfRange(body, head.end(), text.indexOf(end, head.end()));
        return BackendState.ok().fluentPut("url", state.savePhoto(file, head.group(1)));
    }

    private String agreement() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>白云心事服务端协议</title></head><body>\n"
                + "<h2>白云心事服务端协议</h2>\n"
                + "<p>一、本协议是您（咨询师）与白云心事平台之间就使用医生端服务所订立的协议。</p>\n"
                + "<p>二、您应如实填写个人信息，并对在平台上提供的心理咨询服务负责。</p>\n"
                + "<p>三、您应妥善保管用户的个人信息及咨询内容，未经用户同意不得向第三方披露。</p>\n"
                + "<p>四、图文咨询与电话咨询须在约定时间内完成，不得私下与用户交易。</p>\n"
                + "<p>如有疑问，请致电客服：<a href=\"tel:" + state.serviceTel + "\">" + state.serviceTel + "</a></p>\n"
                + "</body></html>\n";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] json(JSONObject o) {
        return JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
