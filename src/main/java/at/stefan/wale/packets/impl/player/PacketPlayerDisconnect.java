/*
 * Packet pairing a player uuid string with a string of parsed base components, with
 * Lombok-generated constructor, accessors and equality.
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
public class PacketPlayerDisconnect implements IPacket {

    /**
     * The constructor takes uuid first, then parsedBaseComponents.
     */
    private String uuid, parsedBaseComponents;

    @Override
    public String name() {
        return "PacketPlayerDisconnect";
    }
}
