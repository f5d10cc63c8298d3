/*
 * Marks listener methods for EventDispatcher; runtime retention lets reflection find them at
 * registration.
 */
package at.stefan.wale.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Eventable
{

}
