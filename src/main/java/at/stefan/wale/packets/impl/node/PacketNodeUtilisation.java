/*
 * Packet reporting a node id with memory usage as a long and CPU usage as a double; Lombok
 * generates constructor, accessors and equality.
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
public class PacketNodeUtilisation implements IPacket {

    private String nodeId;
    private long memoryUsage;
    /**
     * Lombok's equals compares this double with Double.compare, so two NaN values count as equal.
     */
    private double cpuUsage;

    @Override
    public String name() {
        return "PacketNodeUtilisation";
    }
}
