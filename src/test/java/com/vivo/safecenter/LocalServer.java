package com.vivo.safecenter;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A local server for one test, as a JUnit rule: started before the test and named by the system
 * property from which the app builds that server's URL; after the test the property is set back to
 * what it was (LocalHosts' closed port) and the server is shut down. A host that sets up more of the
 * device around the server extends before().
 */
public class LocalServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final String property;
    private final String path;
    private String saved;

    /** The server for the property, which gets the server's URL with this path. */
    public LocalServer(String property, String path) {
        this.property = property;
        this.path = path;
    }

    @Override
    protected void before() throws IOException {
        server.start();
        saved = System.setProperty(property, server.url(path).toString());
    }

    @Override
    protected void after() {
        if (saved == null) {
            System.clearProperty(property);
        } else {
            System.setProperty(property, saved);
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
