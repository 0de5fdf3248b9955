// Stand-in for Fabric API's Event: only what this project calls.
package net.fabricmc.fabric.api.event;

/** Listeners of one callback type; invoker() calls them all (as the type's factory combines them). */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
