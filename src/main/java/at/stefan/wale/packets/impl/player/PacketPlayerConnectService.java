/*
 * A packet asking that the player with the given uuid be moved to the service with the given id;
 * the client hands both to connectPlayer in that order.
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
public class PacketPlayerConnectService implements IPacket {

    private String uuid, serviceId;

    @Override
    public String name() {
        return "PacketPlayerConnectService";
    }
}
