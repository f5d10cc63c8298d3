/*
 * A packet without fields that makes the client call shutdown; the service then reports
 * PacketServiceDisconnected.
 */
package at.stefan.wale.packets.impl.service;

import at.stefan.wale.packets.IPacket;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class PacketServiceStop implements IPacket {

    @Override
    public String name() {
        return "PacketServiceStop";
    }
}
