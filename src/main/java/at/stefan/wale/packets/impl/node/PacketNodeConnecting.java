/*
 * Packet holding a node id, an auth key and a maximum memory value, with Lombok supplying
 * constructor, accessors, equality and string form.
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
public class PacketNodeConnecting implements IPacket {

    /**
     * The auth key appears in the Lombok-generated toString output.
     */
    private String nodeId, authKey;
    private long maxMemory;

    @Override
    public String name() {
        return "PacketNodeConnecting";
    }
}
