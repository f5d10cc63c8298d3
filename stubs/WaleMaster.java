/*
 * Stand-in for the Wale cloud master, a server that commands other machines and is not part of this
 * project. It writes /root/node.info for this machine as a node would, accepts services that
 * authenticate with its auth key, prints every packet they send, and sends each JSON packet typed
 * on its standard input to every accepted service. Run it with the plug-in jar on the class path:
 *
 *     java -cp target/Wale.jar stubs/WaleMaster.java [port]
 */

import at.stefan.wale.encryption.StringEncryption;
import at.stefan.wale.packets.IPacket;
import at.stefan.wale.packets.PacketRegistry;
import at.stefan.wale.packets.impl.service.PacketServiceConnecting;
import at.stefan.wale.utils.KeyGenerator;
import at.stefan.wale.utils.SystemUtils;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class WaleMaster extends WebSocketServer {

    private final String authKey = KeyGenerator.generate(64);
    private final String masterSessionId = KeyGenerator.generate(5);
    private final PacketRegistry packetRegistry = new PacketRegistry();
    private final Set<WebSocket> services = ConcurrentHashMap.newKeySet();

    public WaleMaster(int port) {
        super(new InetSocketAddress("localhost", port));
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        WaleMaster master = new WaleMaster(port);
        String nodeInfo = StringEncryption.encrypt(master.authKey, master.masterSessionId) + master.masterSessionId + ":localhost:" + port;
        Files.writeString(Path.of("/root/node.info"), StringEncryption.encrypt(nodeInfo, SystemUtils.getSystemId()));
        System.out.println("wrote /root/node.info (master session " + master.masterSessionId + ")");
        master.start();

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.isBlank()) master.broadcastPacket(line.trim());
        }
    }

    private void broadcastPacket(String line) {
        IPacket packet;
        try {
            packet = packetRegistry.parsePacket(line, JsonParser.parseString(line).getAsJsonObject().get("name").getAsString());
        } catch (Exception e) {
            packet = null;
        }
        if (packet == null) {
            System.out.println("not a packet, refused: " + line);
            return;
        }
        String json = packet.toJson();
        services.forEach(service -> service.send(json));
        System.out.println("sent to " + services.size() + " service(s): " + json);
    }

    @Override
    public void onStart() {
        System.out.println("master listening on ws://localhost:" + getPort() + "/wale");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (!services.contains(conn)) {
            IPacket packet = packetRegistry.parsePacket(message, "PacketServiceConnecting");
            if (packet instanceof PacketServiceConnecting connecting && authKey.equals(connecting.getAuthKey())) {
                conn.setAttachment(connecting.getServiceId());
                services.add(conn);
                System.out.println("service " + connecting.getServiceId() + " connected");
            } else {
                System.out.println("refused a service with a wrong auth key: " + message);
                conn.close();
            }
            return;
        }
        System.out.println(conn.getAttachment() + " " + message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (services.remove(conn)) System.out.println("service " + conn.getAttachment() + " closed");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
