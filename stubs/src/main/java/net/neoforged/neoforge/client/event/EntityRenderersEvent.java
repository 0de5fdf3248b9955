// Stand-in for NeoForge's EntityRenderersEvent: only what this project calls.
package net.neoforged.neoforge.client.event;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Posted on the client: entity and block entity renderer factories by type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITIES = new IdentityHashMap<>();

        /**
         * Only block entity renderers can be registered here; NeoForge's event also takes entity
         * renderers. A later factory for the same type replaces the earlier one in this static
         * map.
         */
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            BLOCK_ENTITIES.put(type, provider);
        }

        public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
            return Map.copyOf(BLOCK_ENTITIES);
        }

    }
}
