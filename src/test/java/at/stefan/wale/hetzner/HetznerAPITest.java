package at.stefan.wale.hetzner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import hetzner.CloudApi;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Against the cloud API stand-in, reached through the JVM settings in the pom's surefire argLine.
 */
class HetznerAPITest {

    static CloudApi cloud;

    @BeforeAll
    static void start() throws Exception {
        cloud = new CloudApi("token-1", 500);
        cloud.start();
    }

    @AfterAll
    static void stop() {
        cloud.stop();
    }

    static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    @Test
    void loadsTheAllowedTypesInMegabytes() {
        HetznerAPI api = new HetznerAPI("token-1", 10);
        api.loadServerTypes("cx", array("cx41"));
        assertEquals(List.of("cx11", "cx21", "cx31"), api.getServerTypes().stream().map(ServerType::getName).toList());
        assertEquals(4096, api.getServerTypeById("cx21").getMemory());
        assertEquals(3, api.getServerTypeById("cx21").getId());
        assertTrue(api.getRateLimitRemaining() > 10);
    }

    @Test
    void createsAServerAndDeletesItByAddress() {
        HetznerAPI api = new HetznerAPI("token-1", 10);
        assertTrue(api.createServer(new HetznerServer(5, 0, 8192), "fsn1", "Ab3dE", array("key-1"), "LIC", "AUTH", "master.local", 8090));
        int serverId = api.getPurchasedServers().get(0).getServerId();
        JsonObject server = cloud.getServers().get(serverId);
        assertTrue(server.get("name").getAsString().matches("wale-[A-Za-z0-9]{5}-Ab3dE"));
        assertEquals(List.of("cx31", "fsn1", "ubuntu-22.04", "key-1"), List.of(server.getAsJsonObject("server_type").get("name").getAsString(),
                server.get("location").getAsString(), server.get("image").getAsString(), server.getAsJsonArray("ssh_keys").get(0).getAsString()));
        String userData = server.get("user_data").getAsString();
        assertTrue(userData.contains("licenseKey=LIC\n") && userData.contains("authKey=AUTH\n") && userData.contains("masterSessionId=Ab3dE\n")
                && userData.contains("masterHost=master.local\n") && userData.contains("masterPort=8090\n") && !userData.contains("$"), userData);

        assertFalse(api.deleteServerByHostAddress("127.0.2.1"));
        assertTrue(api.deleteServerByHostAddress(server.getAsJsonObject("public_net").getAsJsonObject("ipv4").get("ip").getAsString()));
        assertFalse(cloud.getServers().containsKey(serverId));
        assertTrue(api.getPurchasedServers().isEmpty());
    }

    @Test
    void errorsOfTheApiAreThrown() {
        Exception wrongToken = assertThrows(RuntimeException.class, () -> new HetznerAPI("wrong", 10).getServerTypes("cx", new JsonArray()));
        assertEquals("Could not load hetzner server types cause: unable to authenticate", wrongToken.getCause().getMessage());

        HetznerAPI api = new HetznerAPI("token-1", 10);
        Exception unknownType = assertThrows(RuntimeException.class,
                () -> api.createServer(new HetznerServer(999, 0, 0), "fsn1", "Ab3dE", new JsonArray(), "LIC", "AUTH", "localhost", 1));
        assertTrue(unknownType.getCause().getMessage().startsWith("Could not create a server at hetzner cause: "));
        Exception unknownId = assertThrows(RuntimeException.class, () -> api.deleteServer(new HetznerServer(1, 424242, 0)));
        assertTrue(unknownId.getCause().getMessage().startsWith("Could not delete a server at hetzner cause with the id 424242: "));
        assertThrows(NullPointerException.class, () -> api.getServerTypeById("cx99"));
    }

    @Test
    void aSpentRateLimitIsUsedAgainAfterItsReset() throws Exception {
        HetznerAPI api = new HetznerAPI("token-1", 10);
        cloud.setRateLimit(1);
        try {
            api.loadServerTypes("cx", new JsonArray());
            assertEquals(0, api.getRateLimitRemaining());
            Thread.sleep(1100);
            assertEquals(4, api.getServerTypes("cx", new JsonArray()).size());
        } finally {
            cloud.setRateLimit(500);
        }
    }
}
