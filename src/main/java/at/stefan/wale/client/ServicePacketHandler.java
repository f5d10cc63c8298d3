/*
 * Dispatches packets received from the master by their class. Service list, stop, command, and
 * player connect, disconnect and messaging packets call the matching Wale method. Node and service
 * status notifications become events dispatched through EventDispatcher. Sending is left abstract:
 * ServiceClient implements it by writing the string to its WebSocket, so outgoing packets use the
 * same session the incoming ones arrived on.
 */
package at.stefan.wale.client;

import at.stefan.wale.Wale;
import at.stefan.wale.events.EventDispatcher;
import at.stefan.wale.events.impl.NodeNotificationEvent;
import at.stefan.wale.events.impl.ServiceNotificationEvent;
import at.stefan.wale.packets.IPacket;
import at.stefan.wale.packets.impl.notification.PacketNotificationNodeStatus;
import at.stefan.wale.packets.impl.notification.PacketNotificationServiceStatus;
import at.stefan.wale.packets.impl.player.PacketPlayerConnectService;
import at.stefan.wale.packets.impl.player.PacketPlayerDisconnect;
import at.stefan.wale.packets.impl.player.PacketPlayerSendBaseComponents;
import at.stefan.wale.packets.impl.player.PacketPlayerSendMessage;
import at.stefan.wale.packets.impl.service.PacketServiceExecuteCommand;
import at.stefan.wale.packets.impl.service.PacketServiceList;
import at.stefan.wale.packets.impl.service.PacketServiceStop;
import at.stefan.wale.utils.GlobalUtils;

public abstract class ServicePacketHandler {

    public void handlePacket(IPacket iPacket, Wale wale) {
        // Each caze pairs a packet class with a lambda that receives the packet as that type,
        // which is why class-specific getters can be called. The service status is converted to
        // its string form before the event is built.
        GlobalUtils.switchType(iPacket,
                GlobalUtils.caze(PacketServiceList.class, packet -> wale.updateServer(packet.getServiceInfos())),
                GlobalUtils.caze(PacketServiceStop.class, packet -> wale.shutdown()),
                GlobalUtils.caze(PacketServiceExecuteCommand.class, packet -> wale.executeCommand(packet.getCommand())),
                GlobalUtils.caze(PacketPlayerConnectService.class, packet -> wale.connectPlayer(packet.getUuid(),packet.getServiceId())),
                GlobalUtils.caze(PacketPlayerDisconnect.class, packet -> wale.disconnect(packet.getUuid(),packet.getParsedBaseComponents())),
                GlobalUtils.caze(PacketPlayerSendMessage.class, packet -> wale.sendMessage(packet.getUuid(),packet.getMessage())),
                GlobalUtils.caze(PacketPlayerSendBaseComponents.class, packet -> wale.sendBaseComponents(packet.getUuid(), packet.getParseBaseComponents())),
                GlobalUtils.caze(PacketNotificationServiceStatus.class, packet -> EventDispatcher.dispatchEvent(new ServiceNotificationEvent(packet.getNodeId(), packet.getServiceId(), packet.getServiceState().toString(), packet.getTemplateId(), packet.getTemplateName()))),
                GlobalUtils.caze(PacketNotificationNodeStatus.class, packet -> EventDispatcher.dispatchEvent(new NodeNotificationEvent(packet.getNodeId(), packet.getState())))
        );
    }

    /**
     * Takes an already serialized packet string, which the ServiceClient implementation sends
     * unchanged.
     */
    public abstract void sendPacket(String encryptedPacket);
}
