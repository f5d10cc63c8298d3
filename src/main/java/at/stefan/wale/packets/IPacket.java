/*
 * Base type for messages: toJson serializes a packet's fields with Gson and adds a "name" property
 * taken from name(). An empty packet is represented by a lambda whose name marks it.
 */
package at.stefan.wale.packets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IPacket {
    String name();

    default String toJson() {
        final Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        String json = gson.toJson(this);

        JsonObject object = JsonParser.parseString(json).getAsJsonObject();

        // addProperty replaces any field called "name" that the packet itself serialized.
        object.addProperty("name", this.name());

        return object.toString();
    }

    static IPacket empty() {
        return () -> "EmptyPacket";
    }

    default boolean isEmpty() {
        // Any packet whose name() returns "EmptyPacket" counts as empty, not only the one built by
        // empty().
        return this.name().equals("EmptyPacket");
    }
}
