/*
 * Event carrying a single ConfigEventState, which the constructor sets once and getEventState
 * returns.
 */
package at.stefan.wale.events;

import at.stefan.wale.config.ConfigEventState;
import lombok.Data;

@Data
public class ConfigEvent implements Event
{
    private final ConfigEventState eventState;

    public ConfigEvent(ConfigEventState eventState) {
        this.eventState = eventState;
    }

    public ConfigEventState getEventState() {
        return eventState;
    }
}
