/*
 * Owns the service's connection to the master, whose URI is built from hostname and port under the
 * /wale path. The constructor connects once, then a single background thread keeps the link alive.
 * While wale.isRunning() is true, that thread ticks about once a second: it reconnects a closed
 * connection, or else sends a PacketServiceUpdatePlayers with the current player counts.
 * sendPacket is the shared send path and drops packets while the connection is closed.
 */
package at.stefan.wale.client;

import at.stefan.wale.Wale;
import at.stefan.wale.packets.IPacket;
import at.stefan.wale.packets.impl.service.PacketServiceUpdatePlayers;
import at.stefan.wale.utils.KeyValuePair;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceCommunicationHandler {

    private final ServiceClient client;
    private final Wale wale;
    private final ExecutorService lifetimeCycle;

    public ServiceCommunicationHandler(String hostname, int port, Wale wale, String authKey) {
        this.wale = wale;

        try {
            this.client = new ServiceClient(new URI(String.format("ws://%s:%s/wale", hostname, port)), wale, authKey);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        this.lifetimeCycle = Executors.newSingleThreadExecutor();

        try {
            // A failed first connect does not stop construction, because the loop started next
            // retries it.
            client.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startLifecycle();
    }

    private void startLifecycle() {
        lifetimeCycle.execute(() -> {
            while (wale.isRunning()) {
                if (!client.isOpen()) {
                    try {
                        client.reconnectBlocking();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    //send information to the server
                    KeyValuePair<Integer, Integer> playerCountPair = wale.getPlayerCountPair();
                    sendPacket(new PacketServiceUpdatePlayers(wale.getServiceId(), playerCountPair.getKey(), playerCountPair.getValue()));
                }
                try {
                    // An interrupt here ends the loop by throwing, which stops both the heartbeats
                    // and the reconnects.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // shutdown only refuses new tasks, so the loop already submitted keeps running until
        // isRunning turns false.
        lifetimeCycle.shutdown();
    }

    public void sendPacket(IPacket iPacket) {
        if (client.isOpen()) {
            client.send(iPacket.toJson());
        } else {
            System.err.println("Error sending packet: Connection lost to master");
        }
    }

    public ServiceClient getClient() {
        return client;
    }

    public Wale getWale() {
        return wale;
    }
}
