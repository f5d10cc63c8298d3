package at.stefan.wale.hetzner;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class HetznerServer {

    /**
     * The id of the server type.
     */
    private final int id;
    private final int serverId;
    private final int memory;
}
