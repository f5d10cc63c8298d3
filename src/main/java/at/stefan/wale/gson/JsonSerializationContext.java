/*
 * Turns an object into a Gson JsonElement, optionally with an explicit Type.
 */
package at.stefan.wale.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializationContext
{
    JsonElement serialize( Object src );
    JsonElement serialize( Object src, Type typeOfSrc );
}
