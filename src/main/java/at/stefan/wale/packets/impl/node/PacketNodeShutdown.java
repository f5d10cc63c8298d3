/*
 * Field-less packet: any two instances are equal under Lombok's equals, leaving only its type and
 * fixed name.
 */
package at.stefan.wale.packets.impl.node;

import at.stefan.wale.packets.IPacket;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class PacketNodeShutdown implements IPacket {

    @Override
    public String name() {
        return "PacketNodeShutdown";
    }
}
