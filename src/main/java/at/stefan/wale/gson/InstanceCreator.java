/*
 * Supplies a new object of T for a given reflected type.
 */
package at.stefan.wale.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T>
{
    T createInstance( Type type );
}
