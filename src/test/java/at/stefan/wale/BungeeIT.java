/*
 * Integration tests that start a BungeeCord proxy with the plug-in jar and check, through a
 * TestMaster, which packets it sends and what it prints. The tests run in @Order order and share
 * one proxy, one master and one service id, so each test relies on the state the earlier ones
 * left: first the connection, then the service lists, then the players, and finally the stop that
 * shuts the proxy down. node.info is written before the proxy starts, so the plug-in can read it
 * as it loads. awaitOutput searches everything printed since output capture began, not just new
 * lines.
 */
package at.stefan.wale;

import static at.stefan.wale.TestMaster.awaitOutput;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * target/Wale.jar loaded into the stand-in proxy, which is one per JVM, with a test master.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BungeeIT {

    /**
     * A random id for each run, so the service folder target/it/<id> is new; the first test
     * expects the plug-in to report this same id.
     */
    static final String SERVICE_ID = UUID.randomUUID().toString();
    static TestMaster master;
    static BungeeCord proxy;

    @BeforeAll
    static void start() throws Exception {
        // Capture has to be on before the proxy prints anything that later awaitOutput calls look
        // for.
        TestMaster.captureOutput();
        master = new TestMaster();
        // The key is encrypted with the same session id the file names, and the whole file with
        // this machine's id, so both layers decrypt; WaleTest shows that either mismatch keeps the
        // plug-in off.
        master.writeNodeInfo("k".repeat(64), "Sess1", "Sess1", TestMaster.systemId());
        // 60 is the proxy's player limit, which later tests expect as maxOnlinePlayerCount and in
        // the "/60" statistics line.
        proxy = new BungeeCord(TestMaster.pluginsWithJar(SERVICE_ID), 60, false);
        proxy.start();
    }

    @AfterAll
    static void stopMaster() throws Exception {
        // Restores the earlier node.info; the proxy itself is stopped by the last test, through
        // the master's stop packet.
        master.close();
    }

    /**
     * Sends a PacketServiceList, then polls every 20 ms for up to 5 s until the proxy holds 3
     * servers or none. It does not fail on a timeout, so the caller's asserts have to catch that.
     */
    static void sendServiceList(boolean withFallbacks) throws InterruptedException {
        // lobby-2 has the fewest players among the fallbacks (1 against 5), and the join tests
        // expect it to be picked; game-1 is not a fallback.
        List<Map<String, Object>> services = List.of(
                Map.of("serviceId", "lobby-1", "hostAddress", "127.0.0.1", "port", 30001, "isFallback", true, "onlinePlayerCount", 5),
                Map.of("serviceId", "lobby-2", "hostAddress", "127.0.0.1", "port", 30002, "isFallback", true, "onlinePlayerCount", 1),
                Map.of("serviceId", "game-1", "hostAddress", "127.0.0.1", "port", 30003, "isFallback", false, "onlinePlayerCount", 0));
        // An empty list is how the "no fallback" case is made: afterwards the proxy holds no
        // servers at all.
        master.sendPacket("PacketServiceList", "serviceInfos", withFallbacks ? services : List.of());
        long end = System.currentTimeMillis() + 5000;
        while (proxy.getServers().size() != (withFallbacks ? 3 : 0) && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    /**
     * The proxy's join command takes a name, optionally followed by more words as in "gus
     * wale.command"; the player is looked up by the first word, and the result is null when the
     * join was refused.
     */
    static ProxiedPlayer join(String line) {
        proxy.handleLine("join " + line);
        return proxy.getPlayer(line.split(" ")[0]);
    }

    static String serverOf(String name) {
        return proxy.getPlayer(name).getServer().getInfo().getName();
    }

    /**
     * Has to run first: it awaits the handshake and the first player update that the plug-in sends
     * when it starts.
     */
    @Test
    @Order(1)
    void connectsAuthenticatesAndReports() throws Exception {
        JsonObject connecting = master.await("PacketServiceConnecting");
        assertEquals(SERVICE_ID, connecting.get("serviceId").getAsString());
        // The plug-in sends back the key it decrypted from node.info.
        assertEquals("k".repeat(64), connecting.get("authKey").getAsString());
        JsonObject update = master.await("PacketServiceUpdatePlayers");
        // 0 players online out of the proxy's limit of 60.
        assertEquals(List.of(0, 60), List.of(update.get("onlinePlayerCount").getAsInt(), update.get("maxOnlinePlayerCount").getAsInt()));
    }

    @Test
    @Order(2)
    void serviceListRegistersServersAndFallbacks() throws Exception {
        // A server added by hand that is not in the list; the assert below shows that a service
        // list replaces the whole map, leaving only the three listed ids.
        proxy.getServers().put("stale", proxy.constructServerInfo("stale", new InetSocketAddress("127.0.0.1", 1), "", false));
        sendServiceList(true);
        assertEquals(Set.of("lobby-1", "lobby-2", "game-1"), proxy.getServers().keySet());
        assertEquals(30002, proxy.getServerInfo("lobby-2").getAddress().getPort());
        // Waits before asking the reconnect handler for a default server, which, given null,
        // should be one of the lobby fallbacks.
        Thread.sleep(1500);
        assertEquals(true, proxy.getReconnectHandler().getServer(null).getName().startsWith("lobby-"));
    }

    @Test
    @Order(3)
    void joinIsRefusedWithoutFallbackAndBalancedWithThem() throws Exception {
        // With no fallback registered, the join is refused, join returns null and the refusal
        // reason is printed.
        sendServiceList(false);
        assertNull(join("carl"));
        awaitOutput("carl refused: No fallback server found!");

        sendServiceList(true);
        // Clearing the queue keeps an older PacketPlayerConnected from satisfying the await below.
        master.received.clear();
        ProxiedPlayer bea = join("bea");
        // lobby-2 has 1 player against lobby-1's 5, so bea goes to the less filled fallback.
        assertEquals("lobby-2", serverOf("bea"));
        JsonObject connected = master.await("PacketPlayerConnected");
        // proxyId is this proxy's own service id; serviceId is the server the player landed on.
        assertEquals(List.of(bea.getUniqueId().toString(), "bea", SERVICE_ID, "lobby-2"), List.of(connected.get("uuid").getAsString(),
                connected.get("playerName").getAsString(), connected.get("proxyId").getAsString(), connected.get("serviceId").getAsString()));
    }

    @Test
    @Order(4)
    void kicksRedirectToTheChosenFallback() throws Exception {
        sendServiceList(true);
        ProxiedPlayer cid = join("cid");
        // Kicked from the non-fallback game-1, cid is moved to the fallback lobby-2 and is not
        // disconnected.
        cid.connect(proxy.getServerInfo("game-1"));
        proxy.handleLine("kick cid game over");
        assertEquals("lobby-2", serverOf("cid"));

        // Kicked again on lobby-2, cid leaves the proxy, and the master gets
        // PacketPlayerDisconnected with cid's uuid.
        proxy.handleLine("kick cid banned here");
        awaitOutput("cid disconnected: banned here");
        assertEquals(cid.getUniqueId().toString(), master.await("PacketPlayerDisconnected").get("uuid").getAsString());
        assertNull(proxy.getPlayer("cid"));

        // dan is kicked while on lobby-1 and is expected to stay there.
        join("dan").connect(proxy.getServerInfo("lobby-1"));
        proxy.handleLine("kick dan full");
        assertEquals("lobby-1", serverOf("dan"));
    }

    @Test
    @Order(5)
    void quitIsReported() throws Exception {
        sendServiceList(true);
        String uuid = join("eve").getUniqueId().toString();
        // Cleared after the join, so a PacketPlayerDisconnected left from the kicks cannot satisfy
        // the await for eve's quit.
        master.received.clear();
        proxy.handleLine("quit eve");
        assertEquals(uuid, master.await("PacketPlayerDisconnected").get("uuid").getAsString());
    }

    @Test
    @Order(6)
    void playerPacketsFromTheMasterReachThePlayer() throws Exception {
        // Each packet from the master is checked by the line the proxy prints for it; the §
        // formatting codes do not appear in the printed text.
        sendServiceList(true);
        String uuid = join("fay").getUniqueId().toString();
        master.sendPacket("PacketPlayerConnectService", "uuid", uuid, "serviceId", "game-1");
        awaitOutput("fay -> game-1");
        master.sendPacket("PacketPlayerSendMessage", "uuid", uuid, "message", "hello fay");
        awaitOutput("[fay] hello fay");
        master.sendPacket("PacketPlayerSendBaseComponents", "uuid", uuid, "parseBaseComponents", "§aparsed §lfor fay");
        awaitOutput("[fay] parsed for fay");
        master.sendPacket("PacketPlayerDisconnect", "uuid", uuid, "parsedBaseComponents", "§cbye fay");
        awaitOutput("fay disconnected: bye fay");
    }

    @Test
    @Order(7)
    void waleCommandAnswersPlayers() throws Exception {
        sendServiceList(true);
        // gus joins with the extra word wale.command and hal without it; the asserts below expect
        // only gus to get the full help.
        join("gus wale.command");
        join("hal");
        proxy.handleLine("chat hal /wale help");
        // awaitOutput returns everything printed so far, so assertFalse checks that hal got the
        // info line but never the "Enter /wale help" line.
        assertFalse(awaitOutput("[hal] [Wale] This server is running Wale Cloud.").contains("[hal] [Wale] Enter /wale help"));
        proxy.handleLine("chat gus /wale help");
        awaitOutput("[gus] [Wale] /wale statistics\n[gus] [Wale] /wale service list\n");
        awaitOutput("[gus] [Wale] /wale service stop <service-id>");
        proxy.handleLine("chat gus /wale other");
        awaitOutput("[gus] [Wale] This server is running Wale Cloud. https://project-site.example\n[gus] [Wale] Enter /wale help");
        proxy.handleLine("chat gus /wale statistics");
        // 3 services and 2 fallbacks, matching the list that sendServiceList sends.
        awaitOutput("[gus] [Wale] Players: " + proxy.getOnlineCount() + "/60\n[gus] [Wale] Services: 3 Fallbacks: 2");
        proxy.handleLine("chat gus /wale service list");
        awaitOutput("[gus] [Wale] lobby-1 127.0.0.1:30001 (fallback)");
        // The trailing newline makes this match only a game-1 line without the "(fallback)"
        // suffix.
        awaitOutput("[gus] [Wale] game-1 127.0.0.1:30003\n");
    }

    /**
     * Runs last because the stop packet ends the shared proxy.
     */
    @Test
    @Order(9)
    void commandFromTheMasterRunsAndStopStopsTheProxy() throws Exception {
        // Registers a ping command under the plug-in so that the master's command prints
        // something; the sender is expected to be the console.
        proxy.getPluginManager().registerCommand(proxy.getPluginManager().getPlugin("Wale"), new Command("ping") {
            @Override
            public void execute(CommandSender sender, String[] args) {
                System.out.println("pong to " + sender.getName() + " " + String.join(" ", args));
            }
        });
        master.sendPacket("PacketServiceExecuteCommand", "command", "ping from master");
        awaitOutput("pong to CONSOLE from master");

        // The plug-in answers the stop packet with PacketServiceDisconnected carrying its id, and
        // then the proxy stops.
        master.sendPacket("PacketServiceStop");
        assertEquals(SERVICE_ID, master.await("PacketServiceDisconnected").get("serviceId").getAsString());
        awaitOutput("Proxy stopped: Cloud initiated shutdown");
    }
}
