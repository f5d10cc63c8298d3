/*
 * Keeps one WebSocket session with the master for this service. On open it announces the service
 * id and auth key. Each incoming text frame is parsed as JSON, turned into a packet by the
 * registry using its "name" field, and handed to a ServicePacketHandler. That handler sends
 * through this same connection, so replies share the session.
 */
package at.stefan.wale.client;

import at.stefan.wale.Wale;
import at.stefan.wale.communication.AbstractRestClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import at.stefan.wale.packets.impl.service.PacketServiceConnecting;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

public class ServiceClient extends AbstractRestClient {

    private final Wale wale;
    private final String authKey;
    private final ServicePacketHandler servicePacketHandler;

    public ServiceClient(URI serverUri, Wale wale, String authKey) {
        super(serverUri);
        this.wale = wale;
        this.authKey = authKey;
        this.servicePacketHandler = new ServicePacketHandler() {
            @Override
            public void sendPacket(String encryptedPacket) {
                send(encryptedPacket);
            }
        };
    }

    @Override
    public void onOpen(ServerHandshake handshakeData) {
        // Runs on every open, so reconnects started by ServiceCommunicationHandler resend the id
        // and auth key as well.
        send(new PacketServiceConnecting(wale.getServiceId(), authKey).toJson());
    }

    @Override
    public void onMessage(String message) {
        JsonObject packetObject;
        try {
            packetObject = JsonParser.parseString(message).getAsJsonObject();
        } catch (Exception e) {
            System.out.printf("Error while parsing packet: %s%n", message);
            e.printStackTrace();
            return;
        }
        // Valid JSON objects without a name are dropped silently, while non-object JSON fails
        // getAsJsonObject above and is logged.
        if (!packetObject.has("name")) return;

        String name = packetObject.get("name").getAsString();

        var iPacket = wale.getCore().getPacketRegistry().parsePacket(message, name);
        servicePacketHandler.handlePacket(iPacket, wale);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        System.out.printf("Session closed by reason %s and code %s%n", reason, code);
    }

    @Override
    public void onError(Exception ex) {
        System.out.println("Error while connecting:");
        ex.printStackTrace();
    }
}
