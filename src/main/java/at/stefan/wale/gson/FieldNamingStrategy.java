/*
 * Turns a reflected field into a string name chosen by each implementation.
 */
package at.stefan.wale.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy
{
    String translateName( Field field );
}
