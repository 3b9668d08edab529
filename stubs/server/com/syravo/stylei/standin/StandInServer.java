/*
 * Stand-in for the outside servers the app talks to, run in-process on 127.0.0.1:18080 for tests and
 * StartApp (the hosts are the settings in src/main/res/values/settings.xml):
 *  - the app's REST backend under /api/v1/... (see Backend),
 *  - an S3-compatible object store, path-style, for the bucket "stylei": PUT/GET/HEAD /stylei/<key>,
 *    ETag = hex MD5 of the body (served on STORAGE_PORT through ExactCaseServer, see there),
 *  - the CDN that serves stored photos and avatars: GET /cdn/<key> = object stylei/<key>,
 *  - the Google Custom Search image API: GET /customsearch/v1?q=..&start=.. (ten links a page, to
 *    plain generated pictures served at /img/<query>/<n>.jpg; no "items" past the last page),
 *  - Twitter's API (settings_twitter_api_url): POST /1.1/media/upload.json (multipart part "media",
 *    answers {"media_id":"<id>"}) and POST /1.1/statuses/update.json (form fields status, media_ids…),
 *    keeping the media and the statuses (statuses()).
 * State lives in memory and is lost on stop().
 */
package com.syravo.stylei.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public final class StandInServer {

    public static final int PORT = 18080;
    public static final String HOST = "http://127.0.0.1:" + PORT;
    /** The S3 endpoint (settings_storage_endpoint) listens here, through ExactCaseServer. */
    public static final int STORAGE_PORT = PORT + 1;
    /** Where uploaded objects are served publicly; the app rewrites amazon://stylei/ to this. */
    public static final String CDN = HOST + "/cdn/";
    static final String BUCKET = "stylei";
    /** Images the image search finds for any query; ten a page. */
    static final int SEARCH_RESULTS = 30;
    /** Key under which the running server is kept, so a second class loader (Robolectric) finds it. */
    private static final String RUNNING = "stylei.standin.server";
    private static final String RUNNING_STORAGE = "stylei.standin.storage";

    private static HttpServer server;
    private static java.net.ServerSocket storage;
    private static AtomicReference<HttpHandler> storageHandler;
    private static Backend backend;
    private static final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> twitterMedia = new ConcurrentHashMap<>();
    private static final java.util.List<Map<String, String>> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StandInServer() {
    }

    /**
     * Starts the server once; later calls while it runs do nothing. A server started by another
     * class loader (another Robolectric sandbox) is taken over: its ports stay bound and its
     * requests go to this loader's handler, since HttpServer.stop may leave the port bound.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        Object other = System.getProperties().get(RUNNING);
        if (server != null && other == server) return;
        backend = new Backend();
        objects.clear();
        twitterMedia.clear();
        statuses.clear();
        if (other instanceof HttpServer) {
            server = (HttpServer) other;
            server.removeContext("/");
            server.createContext("/", StandInServer::handle);
            storageHandler = (AtomicReference<HttpHandler>) System.getProperties().get(RUNNING_STORAGE);
            storageHandler.set(StandInServer::handle);
            return;
        }
        storageHandler = new AtomicReference<>(StandInServer::handle);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            AtomicReference<HttpHandler> handler = storageHandler;
            storage = ExactCaseServer.start(STORAGE_PORT, exchange -> handler.get().handle(exchange));
        } catch (IOException e) {
            if (server != null) server.stop(0);
            server = null;
            throw new IllegalStateException("stand-in: port " + PORT + " or " + STORAGE_PORT + " is taken", e);
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(RUNNING, server);
        System.getProperties().put(RUNNING_STORAGE, storageHandler);
    }

    private static void closeStorage(Object socket) {
        if (!(socket instanceof java.net.ServerSocket)) return;
        try {
            ((java.net.ServerSocket) socket).close();
        } catch (IOException ignored) {
        }
    }

    /** Stops the server and drops its state; does nothing when it isn't running. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        System.getProperties().remove(RUNNING, server);
        System.getProperties().remove(RUNNING_STORAGE, storageHandler);
        closeStorage(storage);
        server = null;
        storage = null;
        backend = null;
        objects.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/v1/")) {
                Backend.Reply reply = backend.handle(ex.getRequestMethod(), path.substring(7),
                        query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Authorization"),
                        new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                send(ex, reply.status, "application/json; charset=utf-8", reply.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/" + BUCKET + "/")) {
                storage(ex, decode(path.substring(BUCKET.length() + 2)));
            } else if (path.startsWith("/cdn/") && !"PUT".equals(ex.getRequestMethod())) {
                storage(ex, decode(path.substring(5)));
            } else if (path.equals("/1.1/media/upload.json") && "POST".equals(ex.getRequestMethod())) {
                // Neither Twitter endpoint requires or checks an OAuth signature, whereas Twitter
                // answers an unauthenticated call with 401.
                byte[] media = part(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), "media");
                if (media == null) {
                    send(ex, 400, "application/json", "{\"errors\":[{\"code\":38,\"message\":\"media parameter is missing.\"}]}".getBytes(StandardCharsets.UTF_8));
                } else {
                    String id = String.valueOf(System.nanoTime());
                    twitterMedia.put(id, media);
                    // media_id comes back as a JSON string made from System.nanoTime(). Twitter
                    // sends it as a number, with the same value as a string in media_id_string.
                    send(ex, 200, "application/json", ("{\"media_id\":\"" + id + "\",\"size\":" + media.length + "}").getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/1.1/statuses/update.json") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                String missing = null;
                for (String id : form.getOrDefault("media_ids", "").split(",")) {
                    if (!id.isEmpty() && !twitterMedia.containsKey(id)) missing = id;
                }
                if (form.get("status") == null || missing != null) {
                    send(ex, 400, "application/json", "{\"errors\":[{\"code\":44,\"message\":\"status or media_ids is invalid.\"}]}".getBytes(StandardCharsets.UTF_8));
                } else {
                    String id = String.valueOf(System.nanoTime());
                    form.put("id_str", id);
                    statuses.add(form);
                    // The reply carries only id_str and text, whereas Twitter returns the whole
                    // Tweet object (id, created_at, user and the rest).
                    send(ex, 200, "application/json", ("{\"id_str\":\"" + id + "\",\"text\":" + new com.google.gson.JsonPrimitive(form.get("status")) + "}").getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/customsearch/v1")) {
                imageSearch(ex, query(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/img/") && path.endsWith(".jpg")) {
                String[] parts = path.substring(5, path.length() - 4).split("/");
                send(ex, 200, "image/jpeg", picture(decode(parts[0]), Integer.parseInt(parts[1])));
            } else {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- S3 object store (path-style, bucket "stylei") and the CDN in front of it ----

    private static final class StoredObject {
        final byte[] bytes;
        final String type;
        final String etag;
        final long modified = System.currentTimeMillis();

        StoredObject(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type == null ? "application/octet-stream" : type;
            this.etag = hex(md5(bytes));
        }
    }

    private static void storage(HttpExchange ex, String key) throws IOException {
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] body = readAll(ex.getRequestBody());
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Streaming bodies only have their chunk framing removed here: chunk signatures are
            // never checked, and neither is any request signature. Amazon S3 rejects a request
            // whose signatures don't match.
            if (encoding != null && encoding.contains("aws-chunked") || sha != null && sha.startsWith("STREAMING-")) body = unchunk(body);
            String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
            if (md5 != null && !md5.equals(java.util.Base64.getEncoder().encodeToString(md5(body)))) {
                s3Error(ex, 400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
                return;
            }
            StoredObject object = new StoredObject(body, ex.getRequestHeaders().getFirst("Content-Type"));
            objects.put(key, object);
            ex.getResponseHeaders().set("ETag", "\"" + object.etag + "\"");
            send(ex, 200, null, new byte[0]);
            return;
        }
        StoredObject object = objects.get(key);
        // Only PUT, GET and HEAD are served. A DELETE gets 405 MethodNotAllowed here, whereas
        // Amazon S3 deletes the object and answers 204.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            s3Error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        } else if (object == null) {
            s3Error(ex, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("ETag", "\"" + object.etag + "\"");
            ex.getResponseHeaders().set("Last-Modified", http.format(new Date(object.modified)));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            byte[] bytes = object.bytes;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the bytes=from- and bytes=from-to forms are honoured. A suffix range such as
            // bytes=-500, which S3 serves as the last 500 bytes, falls through to the whole object
            // with 200.
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ends = range.substring(6).split("-", -1);
                int from = Integer.parseInt(ends[0]);
                int to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
                // A start past the end, e.g. bytes=50- on a 10-byte object (to = 9), also returns
                // the whole object with 200, whereas S3 answers 416 InvalidRange.
                if (from <= to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    bytes = java.util.Arrays.copyOfRange(bytes, from, to + 1);
                    status = 206;
                }
            }
            send(ex, status, object.type, bytes);
        }
    }

    /** Decodes a SigV4 streaming body: "<hex size>;chunk-signature=...\r\n<bytes>\r\n" until size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int eol = at;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            String line = new String(body, at, eol - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(line.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(body, eol + 2, size);
            at = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static void s3Error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>standin</RequestId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- Twitter ----

    /** How many times albums/didShare was called for the album, or -1 for no such album. */
    public static synchronized int shareCount(String albumId) {
        Store.Album album = backend.albums.get(albumId);
        return album == null ? -1 : album.shares;
    }

    /** The statuses posted so far, each its form fields (status, media_ids, …) and its id_str. */
    public static java.util.List<Map<String, String>> statuses() {
        return statuses;
    }

    /** The body of the multipart part with the given name, or null. */
    private static byte[] part(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(marker, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(sep); at >= 0; ) {
            int next = text.indexOf(sep, at + sep.length());
            if (next < 0) break;
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd > 0 && headersEnd < next && text.substring(at, headersEnd).contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            at = next;
        }
        return null;
    }

    // ---- Google Custom Search (image search) ----

    private static void imageSearch(HttpExchange ex, Map<String, String> q) throws IOException {
        // No key or cx parameter is needed and num is ignored, so a page always holds up to ten
        // results. The Custom Search API rejects a call without key and cx and honours num from 1
        // to 10.
        String text = q.getOrDefault("q", "").trim();
        int start = 1;
        try {
            start = Math.max(1, Integer.parseInt(q.getOrDefault("start", "1")));
        } catch (NumberFormatException ignored) {
        }
        // The response carries only kind and items, without the queries, searchInformation and
        // context objects the real API includes.
        StringBuilder json = new StringBuilder("{\"kind\":\"customsearch#search\"");
        if (!text.isEmpty() && start <= SEARCH_RESULTS) {
            json.append(",\"items\":[");
            for (int n = start; n < start + 10 && n <= SEARCH_RESULTS; n++) {
                String link = HOST + "/img/" + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + "/" + n + ".jpg";
                json.append(n == start ? "" : ",").append("{\"kind\":\"customsearch#result\",\"title\":")
                        .append(new com.google.gson.JsonPrimitive(text + " " + n)).append(",\"link\":\"").append(link)
                        .append("\",\"mime\":\"image/jpeg\",\"image\":{\"width\":320,\"height\":320}}");
            }
            json.append("]");
        }
        send(ex, 200, "application/json; charset=utf-8", json.append("}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A plain picture for result n of a query: a colour drawn from both, with a lighter band. */
    private static byte[] picture(String query, int n) throws IOException {
        BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color colour = Color.getHSBColor(((query.hashCode() & 0xff) / 255f + n * 0.13f) % 1f, 0.6f, 0.8f);
        g.setColor(colour);
        g.fillRect(0, 0, 320, 320);
        g.setColor(colour.brighter());
        g.fillRect(0, 20 * (n % 14), 320, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- plumbing ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.merge(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)), (a, b) -> a + "," + b);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
