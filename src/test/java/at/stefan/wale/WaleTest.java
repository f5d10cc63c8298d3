/*
 * Unit tests of the Wale core against a TestMaster. With a valid node.info it connects, sends the
 * auth key and the player counts, and reports the disconnect on disable. Without the file, with a
 * file encrypted for another machine, or with a session id that does not match the key's, it stays
 * off and never connects. The third test feeds raw messages straight into ServiceClient.onMessage
 * and checks, in order, which Wale callbacks and event listeners each one reaches.
 */
package at.stefan.wale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.stefan.wale.client.ServiceClient;
import at.stefan.wale.events.EventDispatcher;
import at.stefan.wale.events.EventListener;
import at.stefan.wale.events.Eventable;
import at.stefan.wale.events.impl.NodeNotificationEvent;
import at.stefan.wale.events.impl.ServiceNotificationEvent;
import at.stefan.wale.packets.ServiceInfo;
import at.stefan.wale.packets.impl.notification.PacketNotificationNodeStatus;
import at.stefan.wale.packets.impl.notification.PacketNotificationServiceStatus;
import at.stefan.wale.packets.impl.player.PacketPlayerConnectService;
import at.stefan.wale.packets.impl.player.PacketPlayerDisconnect;
import at.stefan.wale.packets.impl.player.PacketPlayerSendBaseComponents;
import at.stefan.wale.packets.impl.player.PacketPlayerSendMessage;
import at.stefan.wale.packets.impl.service.PacketServiceExecuteCommand;
import at.stefan.wale.packets.impl.service.PacketServiceList;
import at.stefan.wale.packets.impl.service.PacketServiceStop;
import at.stefan.wale.service.ServiceState;
import at.stefan.wale.utils.KeyValuePair;
import com.google.gson.JsonObject;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class WaleTest {

    /**
     * 64 characters in all: 32 + 30 + 2.
     */
    private static final String AUTH_KEY = "a".repeat(32) + "B".repeat(30) + "42";

    @Test
    void connectsWithTheNodeInfoReportsAndDisconnects() throws Exception {
        try (TestMaster master = new TestMaster()) {
            master.writeNodeInfo(AUTH_KEY, "ab12C", "ab12C", TestMaster.systemId());
            // The subclass fixes the counts that the update packet has to carry: 3 online out of
            // 50.
            Wale wale = new Wale() {
                @Override
                public KeyValuePair<Integer, Integer> getPlayerCountPair() {
                    return new KeyValuePair<>(3, 50);
                }
            };

            // Constructing the Wale is enough to make it run; no separate start call is made.
            assertTrue(wale.isRunning());
            assertEquals("ab12C", wale.getMasterSessionId());
            assertEquals(AUTH_KEY, master.await("PacketServiceConnecting").get("authKey").getAsString());
            JsonObject update = master.await("PacketServiceUpdatePlayers");
            assertEquals(3, update.get("onlinePlayerCount").getAsInt());
            assertEquals(50, update.get("maxOnlinePlayerCount").getAsInt());

            // disable has to send PacketServiceDisconnected and leave isRunning false.
            wale.disable();
            master.await("PacketServiceDisconnected");
            assertFalse(wale.isRunning());
        }
    }

    @Test
    void staysOffWithoutAValidNodeInfo() throws Exception {
        try (TestMaster master = new TestMaster()) {
            // The TestMaster constructor deleted node.info, so there is nothing to read.
            assertFalse(new Wale().isRunning());

            // The outer layer is encrypted with another machine's id, so it does not decrypt here.
            master.writeNodeInfo(AUTH_KEY, "ab12C", "ab12C", "another-machine");
            assertFalse(new Wale().isRunning());

            // The key was encrypted with ab12C but the file names zz99Z, so the key does not
            // decrypt and no communication handler is created.
            master.writeNodeInfo(AUTH_KEY, "ab12C", "zz99Z", TestMaster.systemId());
            Wale wale = new Wale();
            assertFalse(wale.isRunning());
            assertNull(wale.getCommunicationHandler());
            // disable on a Wale that never started must not throw, and the master must have seen
            // no connection.
            wale.disable();
            assertEquals(0, master.connections.get());
        }
    }

    public record NotificationListener(List<String> calls) implements EventListener {
        @Eventable
        public void on(ServiceNotificationEvent event) {
            calls.add("service event " + event);
        }

        @Eventable
        public void on(NodeNotificationEvent event) {
            calls.add("node event " + event);
        }
    }

    @Test
    void messagesReachTheirCallbacksAndEvents() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        Wale wale;
        // The master only lives while the Wale is built, and with no node.info written, so the
        // Wale stays unconnected; the messages are injected by hand below.
        try (TestMaster master = new TestMaster()) { // without a node.info
            wale = new Wale() {
                @Override
                public void updateServer(List<ServiceInfo> serviceInfos) {
                    calls.add("servers " + serviceInfos);
                }

                @Override
                public void shutdown() {
                    calls.add("shutdown");
                }

                @Override
                public void executeCommand(String command) {
                    calls.add("command " + command);
                }

                @Override
                public void connectPlayer(String uuid, String serviceId) {
                    calls.add("connect " + uuid + " " + serviceId);
                }

                @Override
                public void sendMessage(String uuid, String message) {
                    calls.add("message " + uuid + " " + message);
                }

                @Override
                public void sendBaseComponents(String uuid, String parsedBaseComponents) {
                    calls.add("components " + uuid + " " + parsedBaseComponents);
                }

                @Override
                public void disconnect(String uuid, String parsedBaseComponents) {
                    calls.add("disconnect " + uuid + " " + parsedBaseComponents);
                }
            };
        }
        // Added through a static call, so the listener remains registered for the rest of this
        // JVM.
        EventDispatcher.addListener(new NotificationListener(calls));
        // The client is built but its onMessage is called directly, so nothing depends on reaching
        // port 1.
        ServiceClient client = new ServiceClient(URI.create("ws://localhost:1/wale"), wale, AUTH_KEY);
        ServiceInfo lobby = new ServiceInfo("lobby-1", "127.0.0.1", 30001, true, 2, 20);

        // The first three entries (not json, an unknown name, a json array) must produce no call;
        // each of the other entries has to reach exactly one callback or event, in this order.
        for (String message : List.of("not json", "{\"name\":\"PacketUnknown\"}", "[1]",
                new PacketServiceList(List.of(lobby)).toJson(),
                new PacketServiceStop().toJson(),
                new PacketServiceExecuteCommand("say hi").toJson(),
                new PacketPlayerConnectService("u1", "lobby-1").toJson(),
                new PacketPlayerDisconnect("u1", "bye").toJson(),
                new PacketPlayerSendMessage("u1", "hello").toJson(),
                new PacketPlayerSendBaseComponents("u1", "§ahi").toJson(),
                new PacketNotificationServiceStatus("n1", "s1", ServiceState.RUNNING, "t1", "Lobby").toJson(),
                new PacketNotificationNodeStatus("n1", "ONLINE").toJson())) {
            client.onMessage(message);
        }

        // The service notification's ServiceState.RUNNING reaches the event as the text "RUNNING".
        assertEquals(List.of("servers " + List.of(lobby), "shutdown", "command say hi", "connect u1 lobby-1",
                "disconnect u1 bye", "message u1 hello", "components u1 §ahi",
                "service event " + new ServiceNotificationEvent("n1", "s1", "RUNNING", "t1", "Lobby"),
                "node event " + new NodeNotificationEvent("n1", "ONLINE")), calls);
    }
}
