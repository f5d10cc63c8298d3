/*
 * Lombok data holder describing one service: its id, address, port, fallback flag and player
 * counts.
 */
package at.stefan.wale.packets;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ServiceInfo {
    /**
     * The listener uses this as the BungeeCord server name.
     */
    private String serviceId;
    private String hostAddress;
    private int port;
    private boolean isFallback;
    private int onlinePlayerCount;
    private int maxOnlinePlayerCount;
}
