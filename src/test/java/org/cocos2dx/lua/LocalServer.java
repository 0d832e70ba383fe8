/*
 * Runs an HTTP server on a free loopback port that queues every request it receives. Each path is
 * answered by a registered handler or else by a default 200 reply. Tests register answers with
 * answer(), build addresses with url(), and read the queue with next(), which blocks for up to 10
 * s. The handler runs on the server's threads, so the queue and the answer map are concurrent
 * types shared with the test thread.
 */
package org.cocos2dx.lua;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An HTTP server on this machine that records each request and answers what a path is given. */
public class LocalServer implements AutoCloseable {
    public static class Request {
        public final String method;
        public final String path;
        /**
         * The server library normalizes header names to first letter upper and the rest lower, so
         * a header sent as RANGE is found as Range.
         */
        public final Map<String, java.util.List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, java.util.List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    public interface Answer {
        void answer(HttpExchange exchange) throws IOException;
    }

    private final HttpServer server;
    private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            // The recorded path is the full request URI including any query, while answers are
            // looked up by the path alone.
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8)));
            Answer answer = answers.get(path);
            if (answer != null) {
                answer.answer(exchange);
            } else {
                // Paths with no registered answer get 200 with the loopback address as the body.
                reply(exchange, 200, "127.0.0.1".getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String path, Answer answer) {
        answers.put(path, answer);
    }

    public void answer(String path, int code, String body) {
        // Sends a fixed reply with the given code and UTF-8 body; an empty body sends no content.
        answer(path, exchange -> reply(exchange, code, body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The next request, waiting up to 10 s; null when none came. */
    public Request next() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    /** The next request to a path that starts with prefix, skipping others. */
    public Request next(String prefix) throws InterruptedException {
        for (Request r = next(); r != null; r = next()) {
            // Requests that do not match are dropped from the queue, not put back.
            if (r.path.startsWith(prefix)) return r;
        }
        return null;
    }

    public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells the server that no body follows; otherwise the body length is fixed
        // before writing.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until the stream reports the end of the data.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
