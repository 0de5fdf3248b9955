// Stand-in for Minecraft 1.21.1's EntityRenderers: only what this project calls.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** The entity renderer providers by entity type (the loaders' renderer registries write here). */
public final class EntityRenderers {
    private EntityRenderers() {}

    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static synchronized <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static synchronized Map<EntityType<?>, EntityRendererProvider<?>> providers() { return new LinkedHashMap<>(PROVIDERS); }
}
