/*
 * An immutable server type with id, name, core count and memory, plus Lombok getters, toString and
 * an all-fields constructor.
 */
package at.stefan.wale.hetzner;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class ServerType {

    private final int id;
    private final String name;
    private final int cores;
    /**
     * In MB.
     */
    private final int memory;
}
