/*
 * Key-value cache that keeps values and last write times in two concurrent maps. Each instance
 * starts its own Timer, which runs every 100 ms after a first delay of 100 ms. If expiry is
 * enabled by then, each run drops entries older than the delay from both maps. If not, the first
 * run cancels the timer for good. So expireAfterWrite must be called right after construction, or
 * entries never expire.
 */
package at.stefan.wale.cache;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

@Data
public class CatCache<K, V> {

    private final Map<K, V> map;
    private final Map<K, Long> lastWriteTimestamps;
    private boolean expireAfterWrite = false;
    private long expireDelay = 0;

    public CatCache() {
        this.map = new ConcurrentHashMap<>();
        this.lastWriteTimestamps = new ConcurrentHashMap<>();

        // Evicts expired entries; the timer stops once expiry is not enabled
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!expireAfterWrite) {
                    timer.cancel();
                    return;
                }

                try {
                    lastWriteTimestamps.entrySet().removeIf(entry -> {
                        // Expiry uses a strict comparison. With a delay of 5000, an entry written
                        // at t=0 is removed by the first sweep at which it is at least 5001 ms
                        // old. Until then has and load still return it.
                        final boolean shouldRemove = System.currentTimeMillis() - entry.getValue() > expireDelay;

                        if (shouldRemove) {
                            map.remove(entry.getKey());
                        }

                        return shouldRemove;
                    });
                } catch (Exception ignored) {
                }
            }
        }, 100, 100);
    }

    public CatCache<K, V> expireAfterWrite(long delay) {
        this.expireAfterWrite = true;
        this.expireDelay = delay;
        return this;
    }

    public boolean has(K key) {
        return map.containsKey(key);
    }

    public V load(K key) {
        // ConcurrentHashMap allows no null values, so null here always means the key is absent.
        // For the same reason, write throws on a null key or value.
        return map.getOrDefault(key, null);
    }

    public void write(K key, V value) {
        map.put(key, value);
        lastWriteTimestamps.put(key, System.currentTimeMillis());
    }

}
