// Stand-in for Minecraft 1.21.1's BlockEntityRenderers: only what this project calls.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The block entity renderer providers by type (the loaders' renderer registries write here). */
public final class BlockEntityRenderers {
    private BlockEntityRenderers() {}

    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static synchronized <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static synchronized Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() { return new LinkedHashMap<>(PROVIDERS); }
}
