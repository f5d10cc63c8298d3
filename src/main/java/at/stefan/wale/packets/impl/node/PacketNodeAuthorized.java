/*
 * Packet carrying one boolean flag; Lombok builds its all-args constructor, getter, setter,
 * equals, hashCode and toString from that field.
 */
package at.stefan.wale.packets.impl.node;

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
public class PacketNodeAuthorized implements IPacket {

    private boolean authorized;

    @Override
    public String name() {
        // The returned name equals the class's simple name.
        return "PacketNodeAuthorized";
    }
}
