package at.stefan.wale.gson;

import java.lang.reflect.Type;

/**
 * Lets a custom deserializer hand nested elements back for default handling.
 */
public interface JsonDeserializationContext
{
    <T> T deserialize( JsonElement json, Type typeOfT ) throws JsonParseException;
}
