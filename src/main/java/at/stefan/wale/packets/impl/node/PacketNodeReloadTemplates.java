/*
 * Packet with no fields; under Lombok's equals any two instances compare equal, so only its type
 * and fixed name distinguish it.
 */
package at.stefan.wale.packets.impl.node;

import at.stefan.wale.packets.IPacket;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class PacketNodeReloadTemplates implements IPacket {

    @Override
    public String name() {
        return "PacketNodeReloadTemplates";
    }
}
