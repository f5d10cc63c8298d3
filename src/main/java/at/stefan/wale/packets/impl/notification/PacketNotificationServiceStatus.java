/*
 * Packet holding a node id, a service id, a ServiceState and a template id and name, all settable
 * through Lombok-generated accessors.
 */
package at.stefan.wale.packets.impl.notification;

import at.stefan.wale.packets.IPacket;
import at.stefan.wale.service.ServiceState;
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
public class PacketNotificationServiceStatus implements IPacket {

    /**
     * The all-args constructor takes nodeId, serviceId, serviceState, templateId and then
     * templateName, following field declaration order.
     */
    private String nodeId, serviceId;
    private ServiceState serviceState;
    private String templateId, templateName;

    @Override
    public String name() {
        return "PacketNotificationServiceStatus";
    }
}
