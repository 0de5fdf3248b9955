// Stand-in for BLib's BLibRegistry: only what this project calls.
package com.blib.api.common.registry.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/**
 * A mod's list of entries for one Minecraft registry. createHolder declares an entry under the
 * mod's namespace; registerAll registers every declared entry, in declaration order.
 */
public class BLibRegistry<T> {
    private final String namespace;
    private final Registry<T> registry;
    private final List<BLibHolder<? extends T>> holders = new ArrayList<>();
    private boolean registeredAll;

    public BLibRegistry(String namespace, Registry<T> registry) {
        this.namespace = namespace;
        this.registry = registry;
    }

    public Registry<T> registry() {
        return registry;
    }

    public String namespace() {
        return namespace;
    }

    public <I extends T> BLibHolder<I> createHolder(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        for (BLibHolder<? extends T> holder : holders) {
            if (holder.id().equals(id)) throw new IllegalStateException("duplicate holder " + id + " in " + registry.key());
        }
        BLibHolder<I> holder = new BLibHolder<>(registry, id, factory);
        holders.add(holder);
        if (registeredAll) holder.register();
        return holder;
    }

    /** Registers a value right away and returns it. */
    public <I extends T> I register(String name, Supplier<? extends I> factory) {
        BLibHolder<I> holder = createHolder(name, factory);
        holder.register();
        return holder.get();
    }

    /** Registers every declared entry; entries declared afterwards register as they are declared. */
    public void registerAll() {
        for (BLibHolder<? extends T> holder : List.copyOf(holders)) holder.register();
        registeredAll = true;
    }

    public List<BLibHolder<? extends T>> getHolders() {
        return Collections.unmodifiableList(holders);
    }
}
