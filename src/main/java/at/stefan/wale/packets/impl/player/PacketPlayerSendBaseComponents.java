/*
 * Packet pairing a player uuid string with a base-components string, with Lombok-generated
 * constructor, accessors, equality and toString.
 */
package at.stefan.wale.packets.impl.player;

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
public class PacketPlayerSendBaseComponents implements IPacket {

    /**
     * The constructor takes uuid first, then parseBaseComponents.
     */
    private String uuid, parseBaseComponents;

    @Override
    public String name() {
        return "PacketPlayerSendBaseComponents";
    }
}
