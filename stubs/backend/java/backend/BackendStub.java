/*
 * Stand-in for the app's backend (the real one cannot be had), for local runs and tests.
 * A small HTTP server on 127.0.0.1 that answers every key of com.syreria.server.Service the way
 * /work/notes/CONTRACT.md describes (JSON POST in, JSON out), plus POST /updatePhoto,
 * GET /photo/<name> and GET /agreement.html. Starting data comes from stubs/backend/data.json;
 * SMS codes are printed on the console instead of being sent.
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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    public static final String DEFAULT_DATA = "stubs/backend/data.json";
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final BackendState state;

    private BackendStub(HttpServer server, BackendState state) {
        this.server = server;
        this.state = state;
    }

    /** Loads stubs/backend/data.json (relative to the working directory) and starts serving; port 0 = any free port. */
    public static BackendStub start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static BackendStub start(int port, String dataPath) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BackendStub stub = new BackendStub(server,
                new BackendState(dataPath, "http://127.0.0.1:" + server.getAddress().getPort()));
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

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the BASE_URL the app should use. */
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
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Backend stand-in listening on " + stub.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        if ("GET".equals(method) && "/agreement.html".equals(path)) {
            send(ex, 200, "text/html;charset=utf-8", agreement().getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && path.startsWith("/photo/")) {
            String name = path.substring("/photo/".length());
            byte[] bytes = state.photo(name);
            if (bytes == null) send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, state.photoType(name), bytes);
        } else if ("POST".equals(method) && "/updatePhoto".equals(path)) {
            send(ex, 200, "application/json;charset=utf-8", json(updatePhoto(ex.getRequestHeaders().getFirst("Content-Type"), body)));
        } else if ("POST".equals(method)) {
            JSONObject req;
            try {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                req = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            } catch (RuntimeException e) {
                send(ex, 200, "application/json;charset=utf-8", json(BackendState.err("1", "请求格式错误")));
                return;
            }
            JSONObject answer = state.answer(path, req == null ? new JSONObject() : req);
            System.out.println("POST " + path + " -> " + (answer == null ? "404" : answer.getString("err_code")));
            if (answer == null) send(ex, 404, "application/json;charset=utf-8", json(BackendState.err("404", "接口不存在")));
            else send(ex, 200, "application/json;charset=utf-8", json(answer));
        } else {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Takes the first part with a file name out of a multipart/form-data body and stores it. */
    private JSONObject updatePhoto(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return BackendState.err("1", "图片上传失败");
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // Each part follows "\r\n--boundary\r\n"; a leading CRLF is assumed so the first one matches too.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int at = indexOf(all, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int next = indexOf(all, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                Matcher ct = Pattern.compile("(?i)content-type:\\s*(image/[\\w.+-]+)").matcher(head);
                Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fn.group(1));
                String partType = ct.find() ? ct.group(1).toLowerCase() : null;
                String e = ext.find() ? ext.group(1).toLowerCase() : partType != null ? partType.substring(6) : "jpg";
                String type = partType != null ? partType
                        : "png".equals(e) || "gif".equals(e) || "webp".equals(e) ? "image/" + e : "image/jpeg";
                JSONObject o = BackendState.ok();
                o.put("url", state.savePhoto(Arrays.copyOfRange(all, headEnd + 4, next), e, type));
                return o;
            }
            at = next;
        }
        return BackendState.err("1", "图片上传失败");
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

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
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
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
