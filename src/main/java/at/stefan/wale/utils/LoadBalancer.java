/*
 * Picks the service with the fewest online players; ties keep the earliest, and an empty list
 * yields null.
 */
package at.stefan.wale.utils;

import at.stefan.wale.packets.ServiceInfo;

import java.util.Comparator;
import java.util.List;

public class LoadBalancer {

    public static ServiceInfo findOptimalFallbackServer(List<ServiceInfo> fallbackServers) {
        return fallbackServers.stream().min(Comparator.comparingInt(ServiceInfo::getOnlinePlayerCount)).orElse(null);
    }

}
