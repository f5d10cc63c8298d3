/*
 * Event carrying no data, with the default non-cancellable behaviour.
 */
package at.stefan.wale.events.impl;

import at.stefan.wale.events.Event;
import lombok.Data;

@Data
public class ServiceStatusEvent implements Event
{

}
