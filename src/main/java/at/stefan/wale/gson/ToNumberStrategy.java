/*
 * Reads a number from a Gson JsonReader and returns it as a Number.
 */
package at.stefan.wale.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface ToNumberStrategy
{
    Number readNumber( JsonReader in ) throws IOException;
}
