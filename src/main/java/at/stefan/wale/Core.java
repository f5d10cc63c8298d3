/*
 * Creates a packet registry for each instance and exposes the most recently constructed Core
 * through a static accessor; each Wale constructs one.
 */
package at.stefan.wale;

import at.stefan.wale.packets.PacketRegistry;

public class Core {

    private static Core instance;

    private final PacketRegistry packetRegistry;

    public Core() {
        instance = this;
        this.packetRegistry = new PacketRegistry();
    }

    public static Core getInstance() {
        return instance;
    }

    public PacketRegistry getPacketRegistry() {
        return packetRegistry;
    }
}
