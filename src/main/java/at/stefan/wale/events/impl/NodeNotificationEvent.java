/*
 * An event carrying a node's id and its state as text; Lombok's @Data supplies accessors, equals,
 * hashCode and toString.
 */
package at.stefan.wale.events.impl;

import at.stefan.wale.events.Event;
import lombok.Data;

@Data
public class NodeNotificationEvent implements Event
{
    private String nodeId;
    private String state;

    public NodeNotificationEvent( String nodeId, String state )
    {
        this.nodeId = nodeId;
        this.state = state;
    }
}
