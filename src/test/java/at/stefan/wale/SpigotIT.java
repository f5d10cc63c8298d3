/*
 * A single integration test that starts a game server with the plug-in jar and a TestMaster, then
 * checks in turn the connect packet, the player count updates, a command sent by the master and
 * the stop. try-with-resources closes the master, which restores node.info even when an assertion
 * fails.
 */
package at.stefan.wale;

import static at.stefan.wale.TestMaster.awaitOutput;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import java.util.UUID;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

/**
 * target/Wale.jar loaded into the stand-in game server with a test master.
 */
class SpigotIT {

    @Test
    void reportsPlayersRunsCommandsAndStops() throws Exception {
        TestMaster.captureOutput();
        try (TestMaster master = new TestMaster()) {
            master.writeNodeInfo("s".repeat(64), "Game1", "Game1", TestMaster.systemId());
            String serviceId = UUID.randomUUID().toString();
            // 8 is the player limit that is checked below as maxOnlinePlayerCount.
            Server server = new Server(8, false);
            server.start(TestMaster.pluginsWithJar(serviceId));
            assertEquals(serviceId, master.await("PacketServiceConnecting").get("serviceId").getAsString());

            server.handleLine("join ida");
            server.handleLine("join jon");
            server.handleLine("quit ida");
            // Updates sent during the joins and the quit may still show earlier counts, so up to
            // three packets are read until one shows a single player online (ida joins, jon joins,
            // ida quits).
            master.received.clear();
            JsonObject update = master.await("PacketServiceUpdatePlayers");
            for (int i = 0; i < 2 && update.get("onlinePlayerCount").getAsInt() != 1; i++) update = master.await("PacketServiceUpdatePlayers");
            assertEquals(1, update.get("onlinePlayerCount").getAsInt());
            assertEquals(8, update.get("maxOnlinePlayerCount").getAsInt());

            master.sendPacket("PacketServiceExecuteCommand", "command", "say hello from master");
            awaitOutput("[Server] hello from master");

            master.sendPacket("PacketServiceStop");
            assertEquals(serviceId, master.await("PacketServiceDisconnected").get("serviceId").getAsString());
            awaitOutput("Server stopped");
        }
    }
}
