package com.sytenia.client.render.block;

import com.sytenia.HumanResources;
import com.sytenia.client.fluid.FluidClientInfo;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;
import com.sytenia.common.gameplay.block.tank.FluidTankBlock;
import com.sytenia.common.gameplay.block.tank.FluidTankBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

/**
 * Storage tanks draw two things on top of the block model:
 *
 * <ul>
 *   <li><b>The fluid body</b> — drawn by the controller of a tank with windows: a top surface at
 *       the fill height and four side walls, sized from {@link FluidTankBlockEntity#getWidth()} and
 *       {@link FluidTankBlockEntity#getHeight()}.</li>
 *   <li><b>The valve overlay</b> per attached pipe — one of two valve textures depending on whether
 *       the tank face is an input or an output.</li>
 * </ul>
 */
public class FluidTankRenderer implements BlockEntityRenderer<FluidTankBlockEntity>, OversizedRender<FluidTankBlockEntity> {

    /** Tiny offset so the valve quads don't z-fight with the block faces. */
    private static final float EPSILON = 0.002f;
    /**
     * Inset from the tank walls. The fluid body spans from WINDOW_PADDING to width or height minus
     * WINDOW_PADDING.
     */
    private static final float WINDOW_PADDING = 0.02f;

    @Override
    public void render(@NotNull FluidTankBlockEntity be, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Only the controller of a windowed tank draws the fluid body. Other tank blocks draw
        // valves only.
        if (be.isController() && be.hasWindows()) renderFluid(be, poseStack, bufferSource, packedLight);

        // valve overlay on every face that has an attached pipe
        if (!be.hasAnyPipe() || be.getLevel() == null) return;
        if (!(be.getBlockState().getBlock() instanceof FluidTankBlock block)) return;

        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS);
        String edition = block.getEdition().id();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS));
        PoseStack.Pose pose = poseStack.last();
        for (Direction facing : Direction.values()) {
            if (!be.hasPipe(facing)) continue;
            // valve per side: UP is always the tank's input, DOWN is always the tank's output.
            // For a sideways face the texture follows the effective mode of the neighbouring pipe;
            // no valve is drawn when that mode is 0.
            String valve;
            if (facing == Direction.UP) valve = "in";
            else if (facing == Direction.DOWN) valve = "out";
            else {
                // A neighbour that is not a pipe counts as override 0.
                byte override = (be.getLevel().getBlockEntity(be.getBlockPos().relative(facing))
                        instanceof PipeBlockEntity pipe)
                        ? pipe.getOverride(facing.getOpposite()) : (byte) 0;
                byte effective = PipeBlockEntity.effective(override, true, true);
                if (effective == 0) continue;
                // Mode 2 maps to the output valve. Any other non-zero mode maps to the input
                // valve.
                valve = effective == 2 ? "out" : "in";
            }
            // The sprite path is built from the edition id, for example
            // "block/<edition>_fluid_tank_valve_out".
            TextureAtlasSprite sprite = atlas.apply(HumanResources.location("block/" + edition + "_fluid_tank_valve_" + valve));
            // face light is sampled from the neighbouring block the overlay faces
            int neighborLight = LevelRenderer.getLightColor(be.getLevel(), be.getBlockPos().relative(facing));
            quad(consumer, pose, facing, sprite, neighborLight);
        }
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull FluidTankBlockEntity be) {
        // Only the controller is drawn off screen, because only it draws the body that spans the
        // whole tank.
        return be.isController();
    }

    /** Render distance, raised so large tanks stay visible from further away. */
    public int getViewDistance() {
        // Distance in blocks.
        return 96;
    }

    private static void renderFluid(FluidTankBlockEntity be, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        FluidContent content = be.getContent();
        int capacity = be.getCapacity();
        // Nothing is drawn when the tank is empty. A capacity of zero is also rejected here,
        // before the fill ratio divides by it.
        if (content.isEmpty() || capacity <= 0) return;
        FluidClientInfo info = FluidClientInfo.Holder.get();
        ResourceLocation still = info.stillTexture(content.fluid());
        // A fluid with no still texture is not drawn at all.
        if (still == null) return;
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(still);
        int tint = info.tint(content.fluid());
        // fluids whose block form emits light are drawn full bright; otherwise the
        // surrounding light is kept.
        int emission = content.fluid().defaultFluidState().createLegacyBlock().getLightEmission();
        int light = emission > 0 ? LightTexture.FULL_BRIGHT : packedLight;

        float width = be.getWidth(), height = be.getHeight();
        // The fill ratio is capped at 1, so overfilling never goes past the top padding. For
        // height 3 at half capacity: 0.02 + 2.96 × 0.5 = 1.5.
        float fillY = WINDOW_PADDING + (height - WINDOW_PADDING * 2) * Math.min(1f, (float) content.amount() / (float) capacity);
        float innerMin = WINDOW_PADDING, innerMax = width - WINDOW_PADDING;

        // UVs are taken per block so the texture repeats once per block instead of being
        // stretched across the whole side.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.entityTranslucentCull(InventoryMenu.BLOCK_ATLAS));
        PoseStack.Pose pose = poseStack.last();

        // The tint is read as 0xRRGGBB. The top byte is ignored and alpha is always 255.
        int r = (tint >> 16) & 0xFF, g = (tint >> 8) & 0xFF, b = tint & 0xFF;
        // top face (flat fluid surface), one quad per block column
        for (int col = 0; col < width; col++) {
            for (int rowZ = 0; rowZ < width; rowZ++) {
                // Edge columns are clipped to the inner area, and UVs use the offset inside the
                // block. With width 2, column 0 spans 0.02 to 1 and column 1 spans 1 to 1.98.
                float x0 = Math.max(innerMin, col), x1 = Math.min(innerMax, col + 1);
                float z0 = Math.max(innerMin, rowZ), z1 = Math.min(innerMax, rowZ + 1);
                fluidQuad(vc, pose, sprite, r, g, b, light, 0, 1, 0,
                        x0, fillY, z0,   x0, fillY, z1,   x1, fillY, z1,   x1, fillY, z0,
                        x0 - col, z0 - rowZ, x1 - col, z1 - rowZ);
            }
        }
        // four side walls swept from the bottom up to fillY
        for (int layer = 0; layer < Math.ceil(fillY); layer++) {
            // One strip per block layer. The first strip starts at the padding and the last one
            // stops at fillY. Strips of zero or negative height are skipped.
            float y0 = Math.max(innerMin, layer), y1 = Math.min(fillY, layer + 1);
            if (y1 <= y0) continue;
            for (int col = 0; col < width; col++) {
                float xa = Math.max(innerMin, col), xb = Math.min(innerMax, col + 1);
                // V is measured down from the top of the layer, so the texture stays upright. For
                // layer 1 with fill 1.5, V runs from 0.5 to 1.
                float sa = layer + 1 - y1, sb = layer + 1 - y0;
                // N (toward -z)
                fluidQuad(vc, pose, sprite, r, g, b, light, 0, 0, -1,
                        xb, y1, innerMin, xb, y0, innerMin, xa, y0, innerMin, xa, y1, innerMin,
                        1 - (xb - col), sa, 1 - (xa - col), sb);
                // S (toward +z)
                fluidQuad(vc, pose, sprite, r, g, b, light, 0, 0, 1,
                        xa, y1, innerMax, xa, y0, innerMax, xb, y0, innerMax, xb, y1, innerMax,
                        xa - col, sa, xb - col, sb);
                // W (toward -x)
                fluidQuad(vc, pose, sprite, r, g, b, light, -1, 0, 0,
                        innerMin, y1, xa, innerMin, y0, xa, innerMin, y0, xb, innerMin, y1, xb,
                        xa - col, sa, xb - col, sb);
                // E (toward +x)
                fluidQuad(vc, pose, sprite, r, g, b, light, 1, 0, 0,
                        innerMax, y1, xb, innerMax, y0, xb, innerMax, y0, xa, innerMax, y1, xa,
                        1 - (xb - col), sa, 1 - (xa - col), sb);
            }
        }
    }

    /**
     * The corners take UVs in the order (u0,v0), (u0,v1), (u1,v1), (u1,v0). Corner order and UVs
     * must change together.
     */
    private static void fluidQuad(VertexConsumer vc, PoseStack.Pose pose, TextureAtlasSprite sprite,
                                  int r, int g, int b, int light, float nx, float ny, float nz,
                                  float x0, float y0, float z0, float x1, float y1, float z1,
                                  float x2, float y2, float z2, float x3, float y3, float z3,
                                  float u0, float v0, float u1, float v1) {
        vertex(vc, pose, sprite, r, g, b, light, nx, ny, nz, x0, y0, z0, u0, v0);
        vertex(vc, pose, sprite, r, g, b, light, nx, ny, nz, x1, y1, z1, u0, v1);
        vertex(vc, pose, sprite, r, g, b, light, nx, ny, nz, x2, y2, z2, u1, v1);
        vertex(vc, pose, sprite, r, g, b, light, nx, ny, nz, x3, y3, z3, u1, v0);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, TextureAtlasSprite sprite,
                               int r, int g, int b, int light, float nx, float ny, float nz,
                               float x, float y, float z, float u, float v) {
        // UVs are clamped to 0..1 before being mapped into the sprite, so sampling never leaves
        // it.
        vc.addVertex(pose, x, y, z)
                .setColor(r, g, b, 255)
                .setUv(sprite.getU(clamp01(u)), sprite.getV(clamp01(v)))
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    private static float clamp01(float value) { return Math.max(0f, Math.min(1f, value)); }

    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, Direction facing, TextureAtlasSprite sprite, int light) {
        // Quads sit EPSILON outside the block on the facing side.
        float nearPlane = -EPSILON, farPlane = 1f + EPSILON;

        // four corners in block-local space, just outside the face
        float[][] c;
        switch (facing) {
            case NORTH -> c = new float[][]{{1, 1, nearPlane}, {1, 0, nearPlane}, {0, 0, nearPlane}, {0, 1, nearPlane}};
            case SOUTH -> c = new float[][]{{0, 1, farPlane}, {0, 0, farPlane}, {1, 0, farPlane}, {1, 1, farPlane}};
            case EAST  -> c = new float[][]{{farPlane, 1, 1}, {farPlane, 0, 1}, {farPlane, 0, 0}, {farPlane, 1, 0}};
            case WEST  -> c = new float[][]{{nearPlane, 1, 0}, {nearPlane, 0, 0}, {nearPlane, 0, 1}, {nearPlane, 1, 1}};
            case UP    -> c = new float[][]{{0, farPlane, 0}, {0, farPlane, 1}, {1, farPlane, 1}, {1, farPlane, 0}};
            case DOWN  -> c = new float[][]{{1, nearPlane, 0}, {1, nearPlane, 1}, {0, nearPlane, 1}, {0, nearPlane, 0}};
            // All six directions are handled above, so this branch is not reached.
            default    -> throw new MatchException(null, null);
        }
        float u0 = sprite.getU0(), v0 = sprite.getV0(), u1 = sprite.getU1(), v1 = sprite.getV1();
        float[][] uv = {{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};

        // white vertex color + full sprite UV → valve texture is applied once with no tint.
        for (int i = 0; i < 4; i++) {
            consumer.addVertex(pose, c[i][0], c[i][1], c[i][2])
                    .setColor(255, 255, 255, 255)
                    .setUv(uv[i][0], uv[i][1])
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose, facing.getStepX(), facing.getStepY(), facing.getStepZ());
        }
    }

    @Override
    public AABB renderBox(@NotNull FluidTankBlockEntity be) {
        // non-controllers stay on the cheap block AABB — only the controller draws the tank interior
        if (!be.isController()) return new AABB(be.getBlockPos());
        // The controller's box reaches 6 blocks out horizontally. Vertically it runs from 1 below
        // to 35 above the block's base, after the inflate of 1 and the expansion of 33 upward.
        return new AABB(be.getBlockPos()).inflate(6, 1, 6).expandTowards(0, 33, 0);
    }
}
