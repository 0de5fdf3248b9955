package com.sytenia.client.render.block;

import com.sytenia.client.fluid.FluidClientInfo;
import com.sytenia.common.gameplay.block.creative.CreativeFluidTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.NotNull;

/**
 * Paints the creative tank's fluid as a translucent panel over the opening on each of its four side faces.
 * Fluids that emit light are drawn full-bright. An empty tank or a fluid without a still texture draws nothing.
 */
public class CreativeFluidTankRenderer implements BlockEntityRenderer<CreativeFluidTankBlockEntity> {

    // The opening on each side face, in block units (Y runs up from the block's bottom).
    private static final float X0 = 2f / 16f, X1 = 14f / 16f;   // opening width along the face
    /**
     * Worked values: the opening spans 0.125..0.875 across each face and 0.4375..0.875 up it.
     */
    private static final float Y0 = 7f / 16f, Y1 = 14f / 16f;   // opening bottom and top
    /**
     * The small outward offset keeps the panel from z-fighting with the block face it covers.
     */
    private static final float OUT = 0.002f;                     // nudge the panel out of the block face

    public CreativeFluidTankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(@NotNull CreativeFluidTankBlockEntity blockEntity, float partialTicks, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Fluid fluid = blockEntity.fluid();
        // An empty tank draws nothing, and the atlas is never touched.
        if (fluid == Fluids.EMPTY) return;

        FluidClientInfo info = FluidClientInfo.Holder.get();
        ResourceLocation texture = info.stillTexture(fluid);
        // A fluid without a still texture is skipped instead of drawing a missing sprite.
        if (texture == null) return;

        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(texture);
        int tint = info.tint(fluid); // the fluid's tint colour (0xRRGGBB)
        // Only the low 24 bits are read, so any alpha byte in the tint is ignored. For example,
        // 0x3F76E4 gives r 63, g 118, b 228.
        int r = (tint >> 16) & 0xFF, g = (tint >> 8) & 0xFF, b = tint & 0xFF;
        // 0xF000F0 packs block and sky light both at 15, so a light-emitting fluid is full-bright.
        // Otherwise the panel uses the tank's own light.
        int light = fluid.defaultFluidState().createLegacyBlock().getLightEmission() > 0 ? 0xF000F0 : packedLight;

        // All four panels are wound to face outward so back-face culling keeps them.
        VertexConsumer c = buffers.getBuffer(RenderType.entityTranslucentCull(InventoryMenu.BLOCK_ATLAS));
        // One pose is taken and shared by all four panels.
        PoseStack.Pose pose = poseStack.last();
        for (Direction side : Direction.Plane.HORIZONTAL) {
            face(c, pose, sprite, side, r, g, b, light);
        }
    }

    // One vertical quad on [side], just outside the block face. The sprite region matches the opening, with V
    // measured down from the top of the texture. The normal points straight out of the face.
    private static void face(VertexConsumer c, PoseStack.Pose pose, TextureAtlasSprite sprite,
                             Direction side, int r, int g, int b, int light) {
        float u0 = sprite.getU(X0), u1 = sprite.getU(X1);
        // V is flipped because Y runs up while texture V runs down. The opening maps to v
        // 2/16..9/16 of the sprite and u 2/16..14/16.
        float v0 = sprite.getV(1f - Y1), v1 = sprite.getV(1f - Y0);
        // The panels are vertical, so the normal has no Y part and points along the side's step.
        float nx = side.getStepX(), nz = side.getStepZ();
        switch (side) {
            case NORTH -> { // at z = -OUT, facing -Z
                vertex(c, pose, X1, Y1, -OUT, u0, v0, r, g, b, light, nx, nz); // face top-left
                vertex(c, pose, X1, Y0, -OUT, u0, v1, r, g, b, light, nx, nz); // face bottom-left
                vertex(c, pose, X0, Y0, -OUT, u1, v1, r, g, b, light, nx, nz); // face bottom-right
                vertex(c, pose, X0, Y1, -OUT, u1, v0, r, g, b, light, nx, nz); // face top-right
            }
            case SOUTH -> { // at z = 1 + OUT, facing +Z
                // On every side the order is top-left, bottom-left, bottom-right, top-right as
                // seen from outside. Reversing it would face the quad inward, and culling would
                // drop it.
                vertex(c, pose, X0, Y1, 1 + OUT, u0, v0, r, g, b, light, nx, nz);
                vertex(c, pose, X0, Y0, 1 + OUT, u0, v1, r, g, b, light, nx, nz);
                vertex(c, pose, X1, Y0, 1 + OUT, u1, v1, r, g, b, light, nx, nz);
                vertex(c, pose, X1, Y1, 1 + OUT, u1, v0, r, g, b, light, nx, nz);
            }
            case WEST -> { // at x = -OUT, facing -X
                vertex(c, pose, -OUT, Y1, X0, u0, v0, r, g, b, light, nx, nz);
                vertex(c, pose, -OUT, Y0, X0, u0, v1, r, g, b, light, nx, nz);
                vertex(c, pose, -OUT, Y0, X1, u1, v1, r, g, b, light, nx, nz);
                vertex(c, pose, -OUT, Y1, X1, u1, v0, r, g, b, light, nx, nz);
            }
            // Only horizontal sides are passed in, so the default branch is always EAST.
            default -> { // EAST: at x = 1 + OUT, facing +X
                vertex(c, pose, 1 + OUT, Y1, X1, u0, v0, r, g, b, light, nx, nz);
                vertex(c, pose, 1 + OUT, Y0, X1, u0, v1, r, g, b, light, nx, nz);
                vertex(c, pose, 1 + OUT, Y0, X0, u1, v1, r, g, b, light, nx, nz);
                vertex(c, pose, 1 + OUT, Y1, X0, u1, v0, r, g, b, light, nx, nz);
            }
        }
    }

    private static void vertex(VertexConsumer c, PoseStack.Pose pose, float x, float y, float z, float u, float v,
                               int r, int g, int b, int light, float nx, float nz) {
        // Alpha 230 of 255 makes the fluid about 90% opaque. The normal goes through the pose so
        // that lighting follows the block's transform.
        c.addVertex(pose, x, y, z).setColor(r, g, b, 230).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, 0, nz);
    }
}
