/*
 * Packet reporting one service's current and maximum online player counts, keyed by service id.
 * The constructor takes the id, then the online count, then the max count.
 */
package at.stefan.wale.packets.impl.service;

import at.stefan.wale.packets.IPacket;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public class PacketServiceUpdatePlayers implements IPacket {

    private String serviceId;
    private int onlinePlayerCount, maxOnlinePlayerCount;

    @Override
    public String name() {
        return "PacketServiceUpdatePlayers";
    }
}
