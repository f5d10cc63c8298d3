/*
 * Abstract hook that promotes a JsonReader's pending name to a value; INSTANCE is a mutable static
 * slot that must be assigned before use.
 */
package at.stefan.wale.gson.internal;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess
{

    public static JsonReaderInternalAccess INSTANCE;

    public abstract void promoteNameToValue(JsonReader reader) throws IOException;

}
