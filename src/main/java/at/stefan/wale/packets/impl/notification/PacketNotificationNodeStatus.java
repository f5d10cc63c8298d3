/*
 * A packet carrying a node id and that node's state as text; WaleTest shows the client turning it
 * into a NodeNotificationEvent.
 */
package at.stefan.wale.packets.impl.notification;

import at.stefan.wale.packets.IPacket;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@AllArgsConstructor
@Getter
@Setter
public class PacketNotificationNodeStatus implements IPacket {

    /**
     * The order of declaration fixes the constructor's parameters: nodeId first, then state.
     */
    private String nodeId, state;

    @Override
    public String name() {
        return "PacketNotificationNodeStatus";
    }
}
