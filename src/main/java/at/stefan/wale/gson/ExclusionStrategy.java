/*
 * Callback deciding which fields and classes are skipped, using Gson's FieldAttributes.
 */
package at.stefan.wale.gson;

import com.google.gson.FieldAttributes;

public interface ExclusionStrategy
{
    boolean shouldSkipField( FieldAttributes field );

    boolean shouldSkipClass( Class<?> clazz );
}
