/*
 * Packet carrying the settings for starting one service from a template, such as memory limits and
 * default files. The Lombok all-args constructor takes all nine fields in declared order.
 */
package at.stefan.wale.packets.impl.service;

import com.google.gson.JsonArray;
import at.stefan.wale.packets.IPacket;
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
public class PacketServiceStart implements IPacket {

    private String templateId;
    private String serviceId;

    private boolean isProxy;
    private boolean isStatic;

    private int minJvmMemory;
    private int maxJvmMemory;
    private int maxProcessMemory;

    /**
     * Kept as a raw Gson JsonArray, so this class does not check its contents.
     */
    private JsonArray defaultFiles;

    private int maxPlayers;

    @Override
    public String name() {
        return "PacketServiceStart";
    }
}
