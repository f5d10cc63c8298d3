/*
 * Packet holding a service id and an auth key, built through the Lombok all-args constructor with
 * the arguments in that field order.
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
public class PacketServiceConnecting implements IPacket {

    private String serviceId;
    private String authKey;

    @Override
    public String name() {
        return "PacketServiceConnecting";
    }
}
