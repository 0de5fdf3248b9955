// Stand-in for Fabric API's ItemApiLookup: only what this project calls.
package net.fabricmc.fabric.api.lookup.v1.item;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Finds an API (A) for an item stack with a context (C) from providers registered per item. */
public final class ItemApiLookup<A, C> {
    @FunctionalInterface
    public interface ItemApiProvider<A, C> {
        A find(ItemStack itemStack, C context);
    }

    private static final Map<ResourceLocation, ItemApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final Map<Item, ItemApiProvider<A, C>> providers = new IdentityHashMap<>();
    /**
     * Nothing in this stub adds to fallbacks, so it stays empty; Fabric API fills it through
     * registerFallback.
     */
    private final List<ItemApiProvider<A, C>> fallbacks = new ArrayList<>();

    private ItemApiLookup(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public static <A, C> ItemApiLookup<A, C> get(ResourceLocation id, Class<A> apiClass, Class<C> contextClass) {
        // apiClass and contextClass are ignored here, so every call with one id gets the same
        // lookup; Fabric API throws if the classes differ from the first request.
        return (ItemApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, ItemApiLookup::new);
    }

    public ResourceLocation getId() {
        return id;
    }

    public A find(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        ItemApiProvider<A, C> provider = providers.get(stack.getItem());
        if (provider != null) {
            A found = provider.find(stack, context);
            if (found != null) return found;
        }
        for (ItemApiProvider<A, C> fallback : fallbacks) {
            A found = fallback.find(stack, context);
            if (found != null) return found;
        }
        return null;
    }

    public void registerForItems(ItemApiProvider<A, C> provider, ItemLike... items) {
        for (ItemLike item : items) {
            if (providers.putIfAbsent(item.asItem(), provider) != null) {
                throw new IllegalArgumentException("an item provider for " + item.asItem() + " is already registered in " + id);
            }
        }
    }

}
