/*
 * A packet without fields whose name() returns its fixed identifier; Lombok supplies toString,
 * equals and hashCode.
 */
package at.stefan.wale.packets.impl.node;

import at.stefan.wale.packets.IPacket;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class PacketNodeServiceStatus implements IPacket {

    @Override
    public String name() {
        return "PacketNodeServiceStatus";
    }
}
