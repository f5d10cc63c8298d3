/*
 * Routes events to listener methods found by reflection. addListener scans a listener's public
 * methods and records each @Eventable method that takes one Event-typed parameter, keyed by that
 * parameter class, in one static map shared by all callers. dispatchEvent then invokes every
 * recorded method whose key is the event's class or a supertype of it, and reports whether the
 * event was cancelled.
 */
package at.stefan.wale.events;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventDispatcher
{

    /**
     * Keyed by declared parameter class; CopyOnWriteArrayList lets dispatch iterate while new
     * listeners are being added.
     */
    private static final Map<Class<Event>, List<EventMethod<? extends EventListener>>> listeners = new ConcurrentHashMap<>();

    public static void addListener( EventListener eventListener )
    {
        Class<? extends EventListener> clazz = eventListener.getClass();
        // getMethods returns only public methods, including inherited ones, so private or
        // protected handlers are never registered.
        for ( Method method : clazz.getMethods() )
        {
            if (method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])
                    && method.isAnnotationPresent( Eventable.class ))
            {
                @SuppressWarnings("unchecked")
                Class<Event> parameterClass = (Class<Event>) method.getParameterTypes()[0];
                // There is no duplicate check, so registering the same listener twice makes its
                // methods run twice per dispatch.
                listeners.computeIfAbsent(parameterClass, unused -> new CopyOnWriteArrayList<>())
                        .add( new EventMethod<>( method, eventListener ) );
            }
        }
    }

    @SuppressWarnings( "unchecked" )
    public static <E extends Event> boolean dispatchEvent( E event )
    {
        AtomicBoolean result = new AtomicBoolean( false );

        listeners.entrySet().stream()
                .filter(entry -> entry.getKey().isAssignableFrom(event.getClass()))
                .map(Map.Entry::getValue)
                .flatMap(Collection::stream)
                .forEach(eventMethod ->
                {
                    try
                    {
                        eventMethod.method.invoke( eventMethod.instance, event );
                        // The result is ORed after each call, so once any listener cancels the
                        // event, true is returned.
                        result.set( result.get() | event.cancelled() );
                    }
                    catch (IllegalAccessException | InvocationTargetException e)
                    {
                        // A listener that throws is logged and skipped, and the remaining
                        // listeners still run.
                        System.err.println("Failed to dispatch event " + event.getClass());
                        e.printStackTrace();
                    }
                });

        return result.get();
    }

    private static class EventMethod<T extends EventListener>
    {

        public final Method method;
        public final T instance;

        private EventMethod( Method method, T instance )
        {
            this.method = method;
            this.instance = instance;
        }

    }

}
