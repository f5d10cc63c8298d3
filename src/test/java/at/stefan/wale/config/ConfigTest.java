package at.stefan.wale.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.stefan.wale.events.ConfigEvent;
import at.stefan.wale.events.EventDispatcher;
import at.stefan.wale.events.EventListener;
import at.stefan.wale.events.Eventable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    public record ReadListener(List<ConfigEvent> events) implements EventListener {
        @Eventable
        public void on(ConfigEvent event) {
            events.add(event);
        }
    }

    static Config config(Path file, boolean write) throws Exception {
        Config config = new Config(file.toString()) {
            @Override
            public JsonObject defaultConfigObject() {
                return JsonParser.parseString("{\"port\":25565,\"db\":{\"host\":\"localhost\"}}").getAsJsonObject();
            }
        };
        if (write) config.write();
        config.read();
        return config;
    }

    @Test
    void writesDefaultsCompletesFilesAndFallsBack(@TempDir Path dir) throws Exception {
        List<ConfigEvent> events = new CopyOnWriteArrayList<>();
        EventDispatcher.addListener(new ReadListener(events));
        Path file = dir.resolve("config.json");

        Config config = config(file, false); // first start: read() alone writes the defaults
        assertEquals("localhost", config.getValue("db.host").getAsString());
        assertNull(config.getValue("db.host.name"));
        assertNull(config.getValue("missing.key"));
        assertEquals(List.of(new ConfigEvent(ConfigEventState.READ)), events);

        Files.writeString(file, "{\"port\":1}");
        assertEquals(1, config(file, true).getValue("port").getAsInt());
        long end = System.currentTimeMillis() + 3000;
        while (!Files.readString(file).contains("localhost") && System.currentTimeMillis() < end) Thread.sleep(20);
        JsonObject completed = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(1, completed.get("port").getAsInt());
        assertTrue(completed.has("db"));

        Files.writeString(file, "not json");
        assertEquals(25565, config(file, true).getValue("port").getAsInt());
    }
}
