package com.torvelor.saadenterprise;

import com.sun.net.httpserver.HttpServer;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** Starts a fresh backend stand-in on 127.0.0.1 for each test and points the app's setting at it. */
public class TestBackend extends ExternalResource {

    public static final String ADMIN_PHONE = "03001234567";
    public static final String ADMIN_PASS = "admin123";
    public static final String CLIENT_PHONE = "03011234567";
    public static final String CLIENT_PASS = "ayesha123";

    public BackendServer server;
    public File outbox;
    private HttpServer failing;

    @Override
    protected void before() throws Throwable {
        outbox = File.createTempFile("outbox", ".txt");
        outbox.delete();
        System.setProperty("backend.outbox", outbox.getPath());
        server = BackendServer.start(0);
        System.setProperty(RetrofitApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
        outbox.delete();
    }

    /** From now on every call is answered HTTP 500 with an empty body, as by a failing server. */
    public void answerErrors() throws IOException {
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        System.setProperty(RetrofitApiClient.KEY_BASE_URL, "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    public List<String> outboxLines() throws Exception {
        return outbox.exists() ? Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }
}
