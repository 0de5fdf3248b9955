// Stand-in for BLib's BLibHolder: only what this project calls.
package com.blib.api.common.registry.v1;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry entry declared by a mod: its id, and a factory that makes the value the first time it
 * is asked for. BLibRegistry.registerAll() puts the value into the Minecraft registry.
 */
public class BLibHolder<T> implements Supplier<T> {
    private final Registry<? super T> registry;
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;
    private boolean registered;

    public BLibHolder(Registry<? super T> registry, ResourceLocation id, Supplier<? extends T> factory) {
        this.registry = Objects.requireNonNull(registry, "registry");
        this.id = Objects.requireNonNull(id, "id");
        this.factory = Objects.requireNonNull(factory, "factory");
    }

    /** The value, made on first call (so a holder may be read before its registry registers it). */
    @Override
    public synchronized T get() {
        if (value == null) {
            value = factory.get();
            if (value == null) throw new IllegalStateException("factory of " + id + " returned null");
        }
        return value;
    }

    public ResourceLocation id() {
        return id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> key() {
        return (ResourceKey<T>) ResourceKey.create((ResourceKey<? extends Registry<Object>>) (Object) registry.key(), id);
    }

    public Registry<? super T> registry() {
        return registry;
    }

    public boolean isBound() {
        return value != null;
    }

    /** The registry's holder of this entry (registering first, if that has not happened yet). */
    @SuppressWarnings("unchecked")
    public Holder<T> holder() {
        register();
        return ((Registry<T>) registry).getHolderOrThrow(key());
    }

    /** Puts the value into the registry once; a second call does nothing. */
    @SuppressWarnings("unchecked")
    synchronized void register() {
        if (registered) return;
        Registry<Object> target = (Registry<Object>) registry;
        if (target.containsKey(id)) {
            Object existing = target.get(id);
            if (value == null) value = (T) existing;
            else if (existing != value) throw new IllegalStateException("duplicate registration of " + id + " in " + registry.key());
        } else {
            Registry.register(target, id, get());
        }
        registered = true;
    }

    @Override
    public String toString() {
        return "BLibHolder[" + registry.key().location() + " / " + id + "]";
    }
}
