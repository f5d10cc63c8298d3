/*
 * Mutable record of one service: where it runs, its lifecycle state, player counts, template and
 * memory settings. Lombok's all-args constructor takes all sixteen fields in declared order.
 */
package at.stefan.wale.service;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public class Service {

    private String hostAddress;
    private String nodeId;
    private ServiceState state;
    private int port;
    private String id;
    private long startedTimestamp;
    private int onlinePlayerCount;
    private int maxOnlinePlayerCount;
    private String templateId;
    /**
     * For these boolean fields Lombok generates getters such as isProxy() and setters such as
     * setProxy(), dropping the is prefix.
     */
    private boolean isProxy, isStatic, isFallback;
    private int minJvmMemory, maxJvmMemory, maxProcessMemory, priority;

}
