/*
 * An immutable generic pair with Lombok getters and an all-fields constructor.
 */
package at.stefan.wale.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class KeyValuePair<K, V> {

    private final K key;
    private final V value;
}
