package at.stefan.wale.injection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DependencyLoaderTest {

    @Test
    void downloadsMissingFilesAndListsTheFolder(@TempDir Path dir) throws Exception {
        List<String> requested = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] body = ("content of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("gone") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Path libs = dir.resolve("libs");
            Files.createDirectories(libs);
            Files.writeString(libs.resolve("kept.jar"), "already here");
            String base = "http://localhost:" + server.getAddress().getPort();
            DependencyLoader loader = new DependencyLoader(libs.toString());
            loader.loadFromStream(new ByteArrayInputStream((base + "/repo/new.jar\n" + base + "/repo/gone.jar\n" + base + "/repo/kept.jar\n").getBytes(StandardCharsets.UTF_8)));

            loader.download();
            assertEquals(List.of("/repo/new.jar", "/repo/gone.jar"), requested);
            assertFalse(Files.exists(libs.resolve("gone.jar")));
            assertEquals("content of /repo/new.jar", Files.readString(libs.resolve("new.jar")));
            assertEquals("already here", Files.readString(libs.resolve("kept.jar")));

            Files.writeString(libs.resolve("extra.jar"), "");
            loader.loadFromFolder();
            assertEquals(Set.of(libs.resolve("new.jar"), libs.resolve("kept.jar"), libs.resolve("extra.jar")), loader.getPaths());
        } finally {
            server.stop(0);
        }
    }
}
