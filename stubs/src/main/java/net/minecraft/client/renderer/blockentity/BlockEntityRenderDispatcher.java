// Stand-in for Minecraft 1.21.1's BlockEntityRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.blockentity;

import com.blib.internal.client.BLibClientRegistrations;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Finds the renderer of a block entity (made on first use from the providers registered through
 * BlockEntityRenderers or BLib) and has it draw the block entity.
 */
public class BlockEntityRenderDispatcher {
    /**
     * Minecraft builds all block entity renderers when resources reload; here each is made on its
     * first lookup and then cached.
     */
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Supplier<BlockEntityRendererProvider.Context> contextFactory;
    public Camera camera;
    public Level level;

    public BlockEntityRenderDispatcher(Supplier<BlockEntityRendererProvider.Context> contextFactory) {
        this.contextFactory = contextFactory;
    }

    private BlockEntityRendererProvider<?> provider(BlockEntityType<?> type) {
        BlockEntityRendererProvider<?> provider = BlockEntityRenderers.providers().get(type);
        if (provider != null) return provider;
        for (BLibClientRegistrations.BlockEntityRenderer entry : BLibClientRegistrations.blockEntityRenderers()) {
            if (entry.type().get() == type && entry.provider() instanceof BlockEntityRendererProvider<?> p) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRenderer<?> made = renderers.get(type);
        if (made == null) {
            BlockEntityRendererProvider<?> provider = provider(type);
            if (provider == null) return null;
            made = provider.create(contextFactory.get());
            renderers.put(type, made);
        }
        return (BlockEntityRenderer<E>) made;
    }

    public void prepare(Level level, Camera camera) {
        this.level = level;
        this.camera = camera;
    }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Minecraft also skips block entities beyond view distance or whose type doesn't fit their
        // block state; here only a missing renderer or level stops drawing.
        if (renderer == null || !blockEntity.hasLevel()) return;
        int light = LevelRenderer.getLightColor(blockEntity.getLevel(), blockEntity.getBlockPos());
        renderer.render(blockEntity, partialTick, poseStack, buffer, light, OverlayTexture.NO_OVERLAY);
    }

}
