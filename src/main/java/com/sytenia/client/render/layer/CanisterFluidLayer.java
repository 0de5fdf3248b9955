/*
 * Draws the fluid inside a canister block entity as a tinted surface, using the cubes of a fill
 * bone chosen by the canister's fill level. The work happens in renderForBone when the pipeline
 * reaches the level bone, so the fluid is drawn with the pose that is current at that bone. The
 * texture is the fluid's still sprite from the block atlas. drawQuad maps each face's own extent
 * onto that sprite, so the UVs follow the geometry and ignore the model's UVs.
 */
package com.sytenia.client.render.layer;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import com.blib.internal.client.model.GeoCube;
import com.blib.internal.client.model.GeoQuad;
import com.blib.internal.client.model.GeoVertex;
import com.sytenia.client.fluid.FluidClientInfo;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.material.Fluid;

import org.joml.Vector3f;

public class CanisterFluidLayer implements AzRenderLayer<Long, CanisterBlockEntity> {

    /**
     * This is the anchor bone, and fluid is rendered only when the pipeline reaches it.
     */
    public static final String LEVEL_BONE = "gLiquidLevel";

    /**
     * The fill level is appended to this prefix, so level 3 selects bone gFill_3. A model without
     * that bone draws no fluid.
     */
    public static final String FILL_BONE_PREFIX = "gFill_";

    @Override
    public void preRender(final AzRendererPipelineContext<Long, CanisterBlockEntity> context) {
    }

    @Override
    public void render(final AzRendererPipelineContext<Long, CanisterBlockEntity> context) {
    }

    @Override
    public void renderForBone(final AzRendererPipelineContext<Long, CanisterBlockEntity> context, final AzBone bone) {
        if (!LEVEL_BONE.equals(bone.getName())) {
            return;
        }
        final CanisterBlockEntity canister = context.animatable();
        final int fillLevel = canister.fillLevel();
        if (fillLevel <= 0) {
            return;
        }
        final AzBone fillBone = context.bakedModel().getBoneOrNull(FILL_BONE_PREFIX + fillLevel);
        if (fillBone == null) {
            return;
        }

        final Fluid fluid = canister.getContent().fluid();
        final FluidClientInfo info = FluidClientInfo.Holder.get();
        final ResourceLocation still = info.stillTexture(fluid);
        if (still == null) {
            return;
        }
        final TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(still);

        final int color = info.tint(fluid);
        // Fluids whose block form emits any light are drawn at full brightness; all other fluids
        // use the light already in the context.
        final int light = fluid.defaultFluidState().createLegacyBlock().getLightEmission() > 0
                ? LightTexture.FULL_BRIGHT
                : context.packedLight();

        // All quads share one translucent buffer bound to the block atlas, which is why the
        // sprite's atlas UVs are valid here.
        final VertexConsumer consumer = context.multiBufferSource()
                .getBuffer(RenderType.entityTranslucentCull(InventoryMenu.BLOCK_ATLAS));
        final PoseStack.Pose pose = context.poseStack().last();

        for (final GeoCube cube : fillBone.getCubes()) {
            for (final GeoQuad quad : cube.quads()) {
                if (quad == null) {
                    continue;
                }
                drawQuad(consumer, pose, quad.vertices(), quad.direction(),
                        sprite, color, light);
            }
        }
    }

    private static void drawQuad(final VertexConsumer consumer, final PoseStack.Pose pose,
                                 final GeoVertex[] vertices, final Direction direction,
                                 final TextureAtlasSprite sprite, final int color, final int light) {

        // The first pass finds the face's lowest A and highest B coordinates in pixels (model
        // units × 16), which gives the corner that maps to UV (0,0).
        float aMin = Float.MAX_VALUE;
        float bMax = -Float.MAX_VALUE;
        for (final GeoVertex vertex : vertices) {
            final Vector3f p = vertex.position();
            aMin = Math.min(aMin, axisA(direction, p.x(), p.z()) * 16.0f);
            bMax = Math.max(bMax, axisB(direction, p.y(), p.z()) * 16.0f);
        }

        // The tint's alpha bits are ignored, so every vertex is fully opaque.
        final int r = color >> 16 & 0xFF;
        final int g = color >> 8 & 0xFF;
        final int b = color & 0xFF;

        for (final GeoVertex vertex : vertices) {
            final Vector3f p = vertex.position();
            // UV в пикселях от угла грани: U от минимума оси A, V от максимума оси B вниз
            final float uPx = axisA(direction, p.x(), p.z()) * 16.0f - aMin;
            // For example, a north-facing quad spanning x 0.125 to 0.375 has an aMin of 2 px, so
            // the vertex at x 0.375 gets a uPx of 4, which is U 0.25 of the sprite.
            final float vPx = bMax - axisB(direction, p.y(), p.z()) * 16.0f;
            consumer.addVertex(pose, p.x(), p.y(), p.z())
                    .setColor(r, g, b, 0xFF)
                    .setUv(sprite.getU(clamp01(uPx / 16.0f)),
                            sprite.getV(clamp01(vPx / 16.0f)))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose, direction.getStepX(), direction.getStepY(), direction.getStepZ());
        }
    }

    /**
     * The horizontal texture axis is Z for faces on the X axis and X for all other faces.
     */
    private static float axisA(final Direction direction, final float x, final float z) {
        return direction.getAxis() == Direction.Axis.X ? z : x;
    }

    /**
     * The vertical texture axis is Z for up and down faces and Y for all other faces.
     */
    private static float axisB(final Direction direction, final float y, final float z) {
        return direction.getAxis() == Direction.Axis.Y ? z : y;
    }

    /**
     * Faces longer than 16 px stop at the sprite edge instead of sampling neighbouring sprites in
     * the atlas.
     */
    private static float clamp01(final float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
