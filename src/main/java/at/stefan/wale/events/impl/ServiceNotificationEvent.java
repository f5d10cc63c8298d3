/*
 * Event carrying a service's node, service, state and template identifiers as strings, all
 * supplied through the constructor.
 */
package at.stefan.wale.events.impl;

import at.stefan.wale.events.Event;
import lombok.Data;

@Data
public class ServiceNotificationEvent implements Event
{
    private String nodeId;
    private String serviceId;
    private String serviceState;
    private String templateId;
    private String templateName;

    public ServiceNotificationEvent( String nodeId, String serviceId, String serviceState, String templateId, String templateName )
    {
        this.nodeId = nodeId;
        this.serviceId = serviceId;
        this.serviceState = serviceState;
        this.templateId = templateId;
        this.templateName = templateName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceState() {
        return serviceState;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }


}
