package com.sytenia.neoforge.mixin.client;

import com.sytenia.client.render.OversizedRender;
import com.sytenia.client.render.block.CosmeticCrafterRenderer;
import com.sytenia.client.render.block.CosmeticDecorRenderer;
import com.sytenia.client.render.block.CrateRenderer;
import com.sytenia.client.render.block.CryotankRenderer;
import com.sytenia.client.render.block.FabricatorRenderer;
import com.sytenia.client.render.block.FluidTankRenderer;
import com.sytenia.client.render.block.HydroelectricGeneratorRenderer;
import com.sytenia.client.render.block.QuarryTerminalRenderer;
import com.sytenia.client.render.block.VaporizerRenderer;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Expands the render bounding box for block entity renderers that paint beyond
 * their single block, so they are not culled while still partly in view. Each
 * renderer declares its box via {@link OversizedRender}.
 */
@Mixin({
        QuarryTerminalRenderer.class,
        CrateRenderer.class,
        FabricatorRenderer.class,
        FluidTankRenderer.class,
        CryotankRenderer.class,
        HydroelectricGeneratorRenderer.class,
        VaporizerRenderer.class,
        CosmeticCrafterRenderer.class,
        CosmeticDecorRenderer.class
})
public abstract class MixinOversizedRenderers_RenderBox {

    // Added to every listed renderer so each reports the box that renderer computes, not a
    // single-block one.
    public AABB getRenderBoundingBox(BlockEntity blockEntity) {
        // This cast only succeeds if every class in the mixin list implements OversizedRender; a
        // renderer added there without it throws ClassCastException here.
        return ((OversizedRender) this).renderBox(blockEntity);
    }
}
