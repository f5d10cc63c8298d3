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
public class PacketPlayerConnected implements IPacket {

    /**
     * Not called name: IPacket.toJson writes the packet's name under that key.
     */
    private String uuid, playerName, proxyId, serviceId;

    @Override
    public String name() {
        return "PacketPlayerConnected";
    }
}
