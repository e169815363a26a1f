/*
 * Stand-in for the app's shop server (common/HttpIP.java), which cannot be reached from here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) answering the same paths
 * under /public/api/mobile/ with {"msgcode","msg","data"}, serving every file URL it hands out under
 * /files/, and the web upload page the users' QR images point to under /upload.
 * The app reaches it through the system property lensunc.server = baseUrl().
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {

    /** 接口路径前缀, 与 HttpIP.IP 的路径部分一致 */
    static final String API_PATH = "/public/api/mobile/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;
    private final ShopApi api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ShopServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        root = Files.createTempDirectory("shopstub").toFile();
        try {
            api = new ShopApi("http://127.0.0.1:" + server.getAddress().getPort(), root);
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            deleteTree(root);
            throw e;
        }
        server.createContext(API_PATH, this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.createContext("/upload", this::handleUpload);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1; port 0 picks a free port.
     */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop stand-in could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the system property lensunc.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        deleteTree(root);
    }

    /** The last e-mail code sent to this address (there is no mail here), or null. */
    public String lastCode(String email) {
        return api.lastCode(email);
    }

    /**
     * The store side's call: marks an order awaiting pick-up (status 1 or 4) as picked up (2).
     * Same as POST store/pick_up with order_no.
     */
    public boolean pickUp(String orderNo) {
        return api.pickUp(orderNo);
    }

    /**
     * Test hook: the Android version index/version answers, and whether it is forced ("1"); its
     * version_url is a download page of that version served under /files/.
     */
    public void setVersion(String number, String force) throws IOException {
        api.setVersion(number, force);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ShopServer shop = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(shop::stop));
        System.out.println("shop stand-in listening, lensunc.server=" + shop.baseUrl());
    }

    // ================================ 接口 ================================

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            Request req = readRequest(ex);
            String path = ex.getRequestURI().getPath().substring(API_PATH.length());
            String token = ex.getRequestHeaders().getFirst("token");
            if (token != null && !req.values.containsKey("token")) {
                req.values.put("token", token);
            }
            Object result = api.call(path, req);
            if (result == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ================================ 文件 ================================

    private void handleFile(HttpExchange ex) throws IOException {
        String rel = ex.getRequestURI().getPath().substring("/files/".length());
        File file = new File(root, rel).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".plt") ? "text/plain; charset=us-ascii"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file.toPath());
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        send(ex, 200, type, bytes);
    }

    // ================================ H5 上传页 ================================

    private void handleUpload(HttpExchange ex) throws IOException {
        try {
            Request req = readRequest(ex);
            String uid = req.value("uid");
            String note = "";
            if ("POST".equals(ex.getRequestMethod())) {
                int n = api.webUpload(uid, req.files);
                note = n < 0 ? "Unknown user." : n + " picture(s) uploaded.";
            }
            String nick = api.nickName(uid);
            if (nick == null) {
                send(ex, 404, "text/html; charset=utf-8", "<p>Unknown user.</p>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>Upload pictures</title></head><body>"
                    + "<h3>Upload pictures for " + escape(nick) + "</h3>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/upload?uid=" + escape(uid) + "\">"
                    + "<input type=\"file\" name=\"file\" accept=\"image/*\" multiple> "
                    + "<button type=\"submit\">Upload</button></form>"
                    + "<p>" + escape(note) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ================================ 请求解析 ================================

    /** One uploaded file part. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** Query and body parameters; file parts with content are in files. */
    static final class Request {
        final Map<String, String> values = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String value(String key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        /** The file parts whose names start with the prefix, in name order (pic_1, pic_2, ...). */
        List<Part> filesStarting(String prefix) {
            List<String> names = new ArrayList<>();
            for (String name : files.keySet()) {
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
            names.sort(Comparator.comparing((String s) -> s.length()).thenComparing(s -> s));
            List<Part> parts = new ArrayList<>();
            for (String name : names) {
                parts.add(files.get(name));
            }
            return parts;
        }
    }

    private static Request readRequest(HttpExchange ex) throws IOException {
        Request req = new Request();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.values);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.values);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> out) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.put(key, value);
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                String b = piece.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) {
                break;
            }
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (fileName != null) {
                    // 同名的多个文件 (如上传页的多选) 依次存为 name, name#2, name#3 ...
                    String key = name;
                    for (int n = 2; req.files.containsKey(key); n++) {
                        key = name + "#" + n;
                    }
                    if (data.length > 0) {
                        req.files.put(key, new Part(fileName, data));
                    }
                } else {
                    req.values.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = dataEnd + 2;
        }
    }

    /** name="..." or filename="..." of a part's Content-Disposition header. */
    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
