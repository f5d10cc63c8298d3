package at.stefan.wale.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import at.stefan.wale.service.ServiceState;
import com.google.gson.JsonArray;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.junit.jupiter.api.Test;

class PacketRegistryTest {

    @Test
    void everyRegisteredPacketSurvivesTheJsonRoundTrip() throws Exception {
        PacketRegistry registry = new PacketRegistry();
        for (Class<? extends IPacket> packetClass : registry.getPackets().values()) {
            Constructor<?> constructor = Arrays.stream(packetClass.getConstructors())
                    .max(Comparator.comparingInt(Constructor::getParameterCount)).orElseThrow();
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) args[i] = sample(constructor.getParameterTypes()[i], i);
            IPacket packet = (IPacket) constructor.newInstance(args);

            assertEquals(packet, registry.parsePacket(packet.toJson(), packet.name()), packetClass.getSimpleName());
            assertEquals(packetClass.getSimpleName(), packet.name());
        }
        assertNull(registry.parsePacket("{\"name\":\"PacketUnknown\"}", "PacketUnknown"));
    }

    private static Object sample(Class<?> type, int index) {
        if (type == String.class) return "value <" + index + ">";
        if (type == int.class) return index + 7;
        if (type == long.class) return index + 70L;
        if (type == double.class) return index + 0.5;
        if (type == boolean.class) return index % 2 == 0;
        if (type == ServiceState.class) return ServiceState.RUNNING;
        if (type == List.class) return List.of(new ServiceInfo("id", "127.0.0.1", 25565, true, 3, 20));
        JsonArray array = new JsonArray();
        array.add("file.yml");
        return array;
    }
}
