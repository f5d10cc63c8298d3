package at.stefan.wale.gson.internal;

/**
 * Creates new instances of {@code T}.
 */
public interface ObjectConstructor<T>
{

    /**
     * Takes no arguments, so any type information must be captured when the constructor is
     * created.
     */
    public T construct();

}
