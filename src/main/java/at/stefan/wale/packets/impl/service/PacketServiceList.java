/*
 * Packet wrapping a list of ServiceInfo entries. The Lombok constructor, getter and setter pass
 * the list reference through as given.
 */
package at.stefan.wale.packets.impl.service;

import at.stefan.wale.packets.IPacket;
import at.stefan.wale.packets.ServiceInfo;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public class PacketServiceList implements IPacket {

    /**
     * Lombok-generated equality and hash code delegate to this list's own equals and hashCode.
     */
    private List<ServiceInfo> serviceInfos;

    @Override
    public String name() {
        return "PacketServiceList";
    }
}
