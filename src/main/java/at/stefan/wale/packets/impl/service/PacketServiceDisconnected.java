/*
 * A packet carrying the id of a service that is going away; the tests await it after a stop packet
 * or after disable.
 */
package at.stefan.wale.packets.impl.service;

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
public class PacketServiceDisconnected implements IPacket {

    private String serviceId;

    @Override
    public String name() {
        return "PacketServiceDisconnected";
    }
}
