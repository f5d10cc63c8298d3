/*
 * Base type for dispatched events; by default, events cannot be cancelled.
 */
package at.stefan.wale.events;

public interface Event
{

    default void cancel()
    {

    }

    default boolean cancelled()
    {
        return false;
    }

}
