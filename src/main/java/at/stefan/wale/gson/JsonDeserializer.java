/*
 * Turns a Gson JsonElement into T, given the target type and a context it can delegate to.
 */
package at.stefan.wale.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface JsonDeserializer<T>
{
    T deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context ) throws JsonParseException;
}
