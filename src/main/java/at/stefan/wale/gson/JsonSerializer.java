/*
 * Turns a T into a Gson JsonElement, given its type and a context.
 */
package at.stefan.wale.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializer<T>
{
    JsonElement serialize( T src, Type typeOfSrc, JsonSerializationContext context );
}
