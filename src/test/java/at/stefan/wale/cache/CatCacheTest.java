package at.stefan.wale.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CatCacheTest {

    @Test
    void entriesExpireAfterTheirDelayAndRewritesRestartTheClock() throws Exception {
        CatCache<String, Integer> expiring = new CatCache<String, Integer>().expireAfterWrite(600);
        CatCache<String, Integer> lasting = new CatCache<>();
        expiring.write("a", 1);
        expiring.write("b", 2);
        lasting.write("a", 1);
        assertEquals(1, expiring.load("a"));
        assertNull(expiring.load("missing"));

        Thread.sleep(350);
        expiring.write("a", 3);
        Thread.sleep(450);
        assertFalse(expiring.has("b"));
        assertEquals(3, expiring.load("a"));

        Thread.sleep(600);
        assertFalse(expiring.has("a"));
        assertTrue(lasting.has("a"));
    }
}
