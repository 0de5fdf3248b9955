package com.sytenia.client.render.cryo;

import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.sytenia.HumanResources;
import com.sytenia.client.freeze.FrozenSolidClient;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

/**
 * Re-renders an entity's model a second time with a frost texture over it, for entities that are
 * on display or frozen solid. The frost texture is scaled by {@link FrostTextureScale} to match the
 * entity's own texture size.
 */
public final class AzFrostOverlay {

    /** The frost texture drawn over the model. */
    public static final ResourceLocation TEXTURE = HumanResources.location("textures/entity/cryo_frost.png");

    /** Mostly opaque white tint for the frost pass. */
    public static final int FROST_COLOUR = 0xB3FFFFFF;

    /** Whether execution is inside the frost re-render of {@link #render}. */
    private static boolean frostPass;

    /**
     * Static holder; never instantiated.
     */
    private AzFrostOverlay() {
    }

    /** Whether a frost re-render is in progress. */
    public static boolean inFrostPass() {
        return frostPass;
    }

    /** Re-renders the mesh in frost around any entity we are displaying or freezing. */
    public static <K, T> void render(AzRendererPipelineContext<K, T> context) {
        // Prefer the animatable itself; fall back to the entity currently being rendered.
        Entity entity = context.animatable() instanceof Entity animatable ? animatable : context.currentEntity();
        // Entities that are neither displays nor frozen return here with the context untouched.
        if (entity == null || (!CryoDisplay.isDisplay(entity) && !FrozenSolidClient.isFrozen(entity))) {
            return;
        }

        AzRendererPipeline<K, T> pipeline = context.rendererPipeline();

        // The frost is scaled by the width of the entity's own texture.
        ResourceLocation base = pipeline.config().textureLocation(context.currentEntity(), context.animatable());
        // The scale is the base texture's width over 64: a 128px-wide texture gives 2.0 and a 32px
        // one gives 0.5. An exact 1.0 leaves the texture matrix alone.
        float scale = FrostTextureScale.forEntity(base, Function.identity());

        // A translucent type, so the 0xB3 alpha byte of FROST_COLOUR blends the frost over the
        // already drawn model.
        RenderType crystal = RenderType.entityTranslucent(TEXTURE);
        boolean rescaled = scale != 1.0f;
        if (rescaled) {
            // The texture matrix is global render state. It is reset at the end only on this path.
            RenderSystem.setTextureMatrix(new Matrix4f().scale(scale, scale, 1.0f));
        }

        // Save the context's render state so it can be restored after the frost pass.
        RenderType base$ = context.renderType();
        VertexConsumer baseConsumer = context.vertexConsumer();
        boolean base$CullFlatCubes = context.skipFlatCubes();
        int baseRenderColour = context.renderColor();

        context.setRenderType(crystal);
        context.setRenderColor(FROST_COLOUR);
        // The consumer must come from the same render type as the one set just above.
        context.setVertexConsumer(context.multiBufferSource().getBuffer(crystal));
        // Flat cubes are skipped during the frost pass. The previous setting is put back after it.
        context.setSkipFlatCubes(true);

        // try/finally so the flag is cleared even if the re-render throws.
        frostPass = true;
        try {
            pipeline.reRender(context);
        } finally {
            frostPass = false;
        }

        // Restored only once reRender has returned.
        context.setRenderColor(baseRenderColour);
        context.setSkipFlatCubes(base$CullFlatCubes);
        context.setRenderType(base$);
        context.setVertexConsumer(baseConsumer);

        if (rescaled) {
            // Draw the queued frost geometry while the scaled texture matrix is still set.
            MultiBufferSource buffers = context.multiBufferSource();
            // A BufferSource is flushed directly; other sources (such as the outline source) pass
            // their geometry on to the main buffer source, which is flushed instead.
            MultiBufferSource.BufferSource source = buffers instanceof MultiBufferSource.BufferSource own
                    ? own : Minecraft.getInstance().renderBuffers().bufferSource();
            source.endBatch(crystal);
            RenderSystem.resetTextureMatrix();
        }
    }
}
