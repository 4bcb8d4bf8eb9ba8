/*
 * A JDK HTTP server for log upload tests, bound to a free loopback port. Each request to /log has
 * its body queued and is answered with the status read when the request arrived. A test can hold
 * answers back with gate, read bodies in arrival order with take, and shut down with stop.
 */
package com.dh.log;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/** A server on 127.0.0.1 that keeps each body posted to {@link #url} and answers {@link #status}. */
public class TestServer {
    public final String url;
    public volatile int status = 200;
    /** When set, each answer waits until it opens. */
    public volatile CountDownLatch gate;
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, and the actual port is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            // status is read on arrival, so a change made while the answer waits on the gate does
            // not affect this reply.
            int code = status;
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                if (gate != null) {
                    // Blocks this handler thread until the latch counts down to zero.
                    gate.await();
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the exchange with an IOException, before any
                // status is sent.
                throw new IOException(e);
            }
            // A length of -1 sends the headers with an empty body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    /** The next body posted, waiting up to 10 s. */
    public String take() throws InterruptedException {
        // Bodies come out oldest first. A null after 10 s fails the calling test.
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no post", body);
        return body;
    }

    public void stop() {
        server.stop(0);
    }
}
