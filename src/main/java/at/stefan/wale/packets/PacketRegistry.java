/*
 * Resolves packet names to packet classes and turns incoming JSON into instances. The constructor
 * registers a fixed set of node, service, player and notification packets. parsePacket looks up
 * the class by name and lets Gson fill its fields. The map is concurrent, so lookups from several
 * threads need no extra locking.
 */
package at.stefan.wale.packets;

import com.google.gson.Gson;
import at.stefan.wale.packets.impl.node.PacketNodeAuthorized;
import at.stefan.wale.packets.impl.node.PacketNodeConnecting;
import at.stefan.wale.packets.impl.node.PacketNodeReloadTemplates;
import at.stefan.wale.packets.impl.node.PacketNodeServiceStatus;
import at.stefan.wale.packets.impl.node.PacketNodeShutdown;
import at.stefan.wale.packets.impl.node.PacketNodeUtilisation;
import at.stefan.wale.packets.impl.notification.PacketNotificationNodeStatus;
import at.stefan.wale.packets.impl.notification.PacketNotificationServiceStatus;
import at.stefan.wale.packets.impl.player.PacketPlayerConnectService;
import at.stefan.wale.packets.impl.player.PacketPlayerConnected;
import at.stefan.wale.packets.impl.player.PacketPlayerDisconnect;
import at.stefan.wale.packets.impl.player.PacketPlayerDisconnected;
import at.stefan.wale.packets.impl.player.PacketPlayerSendBaseComponents;
import at.stefan.wale.packets.impl.player.PacketPlayerSendMessage;
import at.stefan.wale.packets.impl.service.PacketServiceConnecting;
import at.stefan.wale.packets.impl.service.PacketServiceDisconnected;
import at.stefan.wale.packets.impl.service.PacketServiceExecuteCommand;
import at.stefan.wale.packets.impl.service.PacketServiceList;
import at.stefan.wale.packets.impl.service.PacketServiceStart;
import at.stefan.wale.packets.impl.service.PacketServiceStop;
import at.stefan.wale.packets.impl.service.PacketServiceUpdate;
import at.stefan.wale.packets.impl.service.PacketServiceUpdatePlayers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketRegistry {
    /**
     * Keyed by simple class name, so two packet classes with the same simple name in different
     * packages would collide.
     */
    private final Map<String, Class<? extends IPacket>> packets = new ConcurrentHashMap<>();

    public PacketRegistry() {
        this.registerPacket(PacketNodeConnecting.class);
        this.registerPacket(PacketNodeAuthorized.class);
        this.registerPacket(PacketNodeServiceStatus.class);
        this.registerPacket(PacketServiceStart.class);
        this.registerPacket(PacketServiceStop.class);
        this.registerPacket(PacketNodeUtilisation.class);
        this.registerPacket(PacketServiceUpdate.class);
        this.registerPacket(PacketNodeReloadTemplates.class);
        this.registerPacket(PacketServiceConnecting.class);
        this.registerPacket(PacketServiceDisconnected.class);
        this.registerPacket(PacketServiceList.class);
        this.registerPacket(PacketNodeShutdown.class);
        this.registerPacket(PacketServiceUpdatePlayers.class);
        this.registerPacket(PacketServiceExecuteCommand.class);
        this.registerPacket(PacketPlayerConnected.class);
        this.registerPacket(PacketPlayerDisconnect.class);
        this.registerPacket(PacketPlayerDisconnected.class);
        this.registerPacket(PacketPlayerConnectService.class);
        this.registerPacket(PacketPlayerSendMessage.class);
        this.registerPacket(PacketPlayerSendBaseComponents.class);
        this.registerPacket(PacketNotificationServiceStatus.class);
        this.registerPacket(PacketNotificationNodeStatus.class);
    }

    /**
     * put replaces an earlier entry with the same simple name, so the later registration wins.
     */
    private void registerPacket(Class<? extends IPacket> iPacketClass) {
        this.packets.put(iPacketClass.getSimpleName(), iPacketClass);
    }

    /**
     * The packet name must equal the class's simple name; the "name" property inside the JSON
     * plays no part in the lookup.
     */
    public IPacket parsePacket(String json, String packetName) {
        Class<? extends IPacket> packetClass = this.packets.get(packetName);

        if (packetClass == null) {
            // Unknown names yield null instead of an exception, so callers must check the result.
            return null;
        }

        // Gson ignores JSON properties that have no matching field, such as the "name" that toJson
        // adds.
        return new Gson().fromJson(json, packetClass);
    }

    public Map<String, Class<? extends IPacket>> getPackets() {
        // Returns the live map, so changes made through it affect later parsing.
        return this.packets;
    }
}
