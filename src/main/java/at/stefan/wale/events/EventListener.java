package at.stefan.wale.events;

/**
 * All event listener interfaces must implement this interface.
 *
 * All methods that are annotated with {@link Eventable}
 * will be called when the event is dispatched.
 *
 * The method must have exactly one parameter of a type that extends {@link Event}.
 * The method can be called with any instance of that event or with all subclasses
 * of the event.
 *
 */
public interface EventListener {

}
