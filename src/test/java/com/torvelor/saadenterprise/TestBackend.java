package com.torvelor.saadenterprise;

import com.torvelor.saadenterprise.Retro.RetrofitApiClient;

import org.junit.rules.ExternalResource;

import java.io.File;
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
        outbox.delete();
    }

    public List<String> outboxLines() throws Exception {
        return outbox.exists() ? Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }
}
