/*
 * Part of the stand-in servers (see StandInServer): a plain HTTP/1.1 listener that hands each request
 * to the same handler as the JDK's HttpServer, but writes the response header names in the case S3
 * sends them. The JDK server turns "ETag" into "Etag", and the AWS SDK reads the ETag of an upload
 * by its exact name (to check the body's MD5), so the storage endpoint is served from here.
 */
package com.syravo.stylei.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts connections on a daemon thread and reads each request's line, headers and body (sized by
 * Content-Length or chunked) fully into memory on its own daemon thread, then hands the handler an
 * exchange whose response is buffered and written out, with recased header names, only when the
 * handler closes it.
 */
final class ExactCaseServer {

    private ExactCaseServer() {
    }

    /** Listens on 127.0.0.1:port until the returned socket is closed. */
    static ServerSocket start(int port, HttpHandler handler) throws IOException {
        ServerSocket listener = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    Thread t = new Thread(() -> serve(socket, handler), "stand-in storage");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stand-in storage");
        accept.setDaemon(true);
        accept.start();
        return listener;
    }

    /** One request per connection: the reply says Connection: close. */
    private static void serve(Socket socket, HttpHandler handler) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = line(in).split(" ");
            Headers headers = new Headers();
            for (String header; !(header = line(in)).isEmpty(); ) {
                int colon = header.indexOf(':');
                if (colon > 0) headers.add(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.getFirst("Expect"))) {
                s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.getFirst("Transfer-Encoding"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                    out.write(readFully(in, size));
                }
                line(in);
                body = out.toByteArray();
            } else {
                String length = headers.getFirst("Content-Length");
                body = readFully(in, length == null ? 0 : Integer.parseInt(length));
            }
            handler.handle(new Exchange(s, requestLine[0], URI.create(requestLine[1]), headers, body));
        } catch (IOException | RuntimeException ignored) {
            // the client went away or sent something that isn't HTTP
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) throw new IOException("connection closed");
            if (c != '\r') out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int at = 0, n; at < size; at += n) {
            if ((n = in.read(bytes, at, size - at)) == -1) throw new IOException("body cut short");
        }
        return bytes;
    }

    /** "Etag" back to "ETag"; other names with each word capitalised ("Last-Modified"). */
    private static String name(String key) {
        if (key.equalsIgnoreCase("ETag")) return "ETag";
        StringBuilder out = new StringBuilder();
        for (String word : key.split("-")) {
            if (out.length() > 0) out.append('-');
            out.append(word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase());
        }
        return out.toString();
    }

    private static final class Exchange extends HttpExchange {
        private final Socket socket;
        private final String method;
        private final URI uri;
        private final Headers requestHeaders;
        private final Headers responseHeaders = new Headers();
        private final Map<String, Object> attributes = new HashMap<>();
        private InputStream requestBody;
        private OutputStream responseBody = new ByteArrayOutputStream();
        private int status = -1;
        private boolean sent;

        Exchange(Socket socket, String method, URI uri, Headers requestHeaders, byte[] body) {
            this.socket = socket;
            this.method = method;
            this.uri = uri;
            this.requestHeaders = requestHeaders;
            this.requestBody = new ByteArrayInputStream(body);
        }

        @Override public Headers getRequestHeaders() { return requestHeaders; }
        @Override public Headers getResponseHeaders() { return responseHeaders; }
        @Override public URI getRequestURI() { return uri; }
        @Override public String getRequestMethod() { return method; }
        /**
         * Gives null, unlike the JDK server, which returns the context the handler was registered
         * on.
         */
        @Override public HttpContext getHttpContext() { return null; }
        @Override public InputStream getRequestBody() { return requestBody; }
        @Override public OutputStream getResponseBody() { return responseBody; }
        @Override public int getResponseCode() { return status; }
        @Override public InetSocketAddress getRemoteAddress() { return (InetSocketAddress) socket.getRemoteSocketAddress(); }
        @Override public InetSocketAddress getLocalAddress() { return (InetSocketAddress) socket.getLocalSocketAddress(); }
        /**
         * A fixed value, unlike the JDK server, which reports the protocol named in the request
         * line.
         */
        @Override public String getProtocol() { return "HTTP/1.1"; }
        @Override public Object getAttribute(String name) { return attributes.get(name); }
        @Override public void setAttribute(String name, Object value) { attributes.put(name, value); }
        @Override public void setStreams(InputStream i, OutputStream o) { if (i != null) requestBody = i; if (o != null) responseBody = o; }
        @Override public HttpPrincipal getPrincipal() { return null; }

        /** Only records the status: the reply goes out on close, with the body's length. */
        @Override
        public void sendResponseHeaders(int code, long length) {
            // The length argument is ignored, unlike the JDK server, where -1 means no body and 0
            // a chunked one; here Content-Length comes from the buffered body unless the handler
            // set that header itself.
            status = code;
        }

        @Override
        public void close() {
            if (sent) return;
            sent = true;
            try {
                byte[] body = ((ByteArrayOutputStream) responseBody).toByteArray();
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(" stand-in\r\n");
                if (!responseHeaders.containsKey("Content-Length")) responseHeaders.set("Content-Length", String.valueOf(body.length));
                responseHeaders.set("Connection", "close");
                for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                    for (String value : header.getValue()) head.append(name(header.getKey())).append(": ").append(value).append("\r\n");
                }
                OutputStream out = socket.getOutputStream();
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(method)) out.write(body);
                out.flush();
            } catch (IOException ignored) {
                // the client went away
            }
        }
    }
}
