package at.stefan.wale.utils;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import at.stefan.wale.packets.ServiceInfo;
import java.util.List;
import org.junit.jupiter.api.Test;

class LoadBalancerTest {

    @Test
    void picksTheFallbackWithTheFewestPlayers() {
        ServiceInfo quiet = new ServiceInfo("lobby-2", "127.0.0.1", 30002, true, 1, 20);
        assertSame(quiet, LoadBalancer.findOptimalFallbackServer(List.of(
                new ServiceInfo("lobby-1", "127.0.0.1", 30001, true, 5, 20), quiet)));
        assertNull(LoadBalancer.findOptimalFallbackServer(List.of()));
    }
}
