/*
 * Draws small flange plates on the faces of a pipe block entity that are marked as ports, but only
 * on ports whose mode has a texture. The render method checks all six directions, keeps the port
 * faces, looks up the sprite in the block atlas and passes each face to flange. The flange method
 * builds a box in sixteenths of a block and writes four vertices for each of the box's six sides.
 * The vertex buffer is fetched only when the first textured port is found, so a pipe with nothing
 * to draw never asks for one.
 */
package com.sytenia.client.render.block;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a thin flange plate on every {@link PipeBlock.Side#PORT} face of a pipe,
 * textured by that face's mode. The plate is a small box on the face, with the
 * mode texture taken from the block atlas and drawn on each of its six sides.
 */
public class PipeFlangeRenderer<T extends PipeBlockEntity> implements BlockEntityRenderer<T> {

    /**
     * MIN and MAX keep the plate to the middle eight sixteenths, 4 to 12, on the two axes that lie
     * along the face. PLANE is the plate's thickness, so DEPTH, 15, is where a plate on a positive
     * face begins.
     */
    private static final float MIN = 4.0F;
    private static final float MAX = 12.0F;
    private static final float PLANE = 1.0F;
    private static final float DEPTH = 16.0F - PLANE;

    private final ResourceLocation green;
    private final ResourceLocation red;
    private final ResourceLocation yellow;

    /**
     * Each texture location is the given base name plus a colour suffix, passed through
     * HumanResources.location.
     */
    public PipeFlangeRenderer(String textures) {
        this.green = HumanResources.location(textures + "_green");
        this.red = HumanResources.location(textures + "_red");
        this.yellow = HumanResources.location(textures + "_yellow");
    }

    @Override
    public void render(
            final @NotNull T pipe,
            final float partialTick,
            final @NotNull PoseStack poseStack,
            final @NotNull MultiBufferSource bufferSource,
            final int packedLight,
            final int packedOverlay
    ) {
        final BlockState state = pipe.getBlockState();
        // Nothing is drawn unless the entity's block is a PipeBlock, so the side lookups below
        // only ever get pipe states.
        if (!(state.getBlock() instanceof PipeBlock)) {
            return;
        }
        // The buffer stays null until the first port that has a texture, so a cutout buffer is
        // requested at most once per call.
        VertexConsumer buffer = null;
        final Function<ResourceLocation, TextureAtlasSprite> blockAtlas =
                Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS);
        // The pose stack is not pushed or changed here, so vertices are in the block's local
        // space, from 0 to 1 on each axis.
        final PoseStack.Pose pose = poseStack.last();

        for (final Direction face : Direction.values()) {
            if (PipeBlock.side(state, face) != PipeBlock.Side.PORT) {
                continue;
            }
            // Modes 1, 2 and 3 map to green, red and yellow. Any other mode, including 0, gives
            // null, and that face is skipped.
            final ResourceLocation texture = switch (pipe.getMode(face)) {
                case 1 -> green;
                case 2 -> red;
                case 3 -> yellow;
                default -> null;
            };
            if (texture == null) continue;
            if (buffer == null) {
                buffer = bufferSource.getBuffer(RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS));
            }
            flange(buffer, pose, face, blockAtlas.apply(texture), packedLight);
        }
    }

    private static void flange(
            final VertexConsumer buffer,
            final PoseStack.Pose pose,
            final Direction face,
            final TextureAtlasSprite sprite,
            final int light
    ) {
        // The switch covers all six Direction constants, so no default is needed. A SOUTH port
        // gets a box from 4 to 12 on x and y and from 15 to 16 on z, which is the outermost
        // sixteenth of the south face.
        final float[] box = switch (face) {
            case SOUTH -> new float[] { MIN, MIN, DEPTH, MAX, MAX, 16.0F };
            case NORTH -> new float[] { MIN, MIN, 0.0F, MAX, MAX, PLANE };
            case EAST -> new float[] { DEPTH, MIN, MIN, 16.0F, MAX, MAX };
            case WEST -> new float[] { 0.0F, MIN, MIN, PLANE, MAX, MAX };
            case UP -> new float[] { MIN, DEPTH, MIN, MAX, 16.0F, MAX };
            case DOWN -> new float[] { MIN, 0.0F, MIN, MAX, PLANE, MAX };
        };

        // Dividing by 16 turns sixteenths into block units, so 4 becomes 0.25, 12 becomes 0.75 and
        // 15 becomes 0.9375.
        final float x0 = box[0] / 16.0F;
        final float y0 = box[1] / 16.0F;
        final float z0 = box[2] / 16.0F;
        final float x1 = box[3] / 16.0F;
        final float y1 = box[4] / 16.0F;
        final float z1 = box[5] / 16.0F;

        // The same sprite region is mapped onto all six sides, so on the thin edges it is squeezed
        // into a strip one sixteenth wide.
        final float u0 = sprite.getU(0.0F);
        final float u1 = sprite.getU(0.375F);
        final float v0 = sprite.getV(0.5F);
        final float v1 = sprite.getV(0.875F);

        for (final Direction normal : Direction.values()) {
            // Each corner list goes top-left, bottom-left, bottom-right, top-right as seen from
            // outside along that normal. This gives counter-clockwise winding, so each side faces
            // outward.
            final float[][] corners = switch (normal) {
                case NORTH -> new float[][] {
                        { x1, y1, z0 }, { x1, y0, z0 }, { x0, y0, z0 }, { x0, y1, z0 }
                };
                case SOUTH -> new float[][] {
                        { x0, y1, z1 }, { x0, y0, z1 }, { x1, y0, z1 }, { x1, y1, z1 }
                };
                case WEST -> new float[][] {
                        { x0, y1, z0 }, { x0, y0, z0 }, { x0, y0, z1 }, { x0, y1, z1 }
                };
                case EAST -> new float[][] {
                        { x1, y1, z1 }, { x1, y0, z1 }, { x1, y0, z0 }, { x1, y1, z0 }
                };
                case UP -> new float[][] {
                        { x0, y1, z0 }, { x0, y1, z1 }, { x1, y1, z1 }, { x1, y1, z0 }
                };
                case DOWN -> new float[][] {
                        { x0, y0, z1 }, { x0, y0, z0 }, { x1, y0, z0 }, { x1, y0, z1 }
                };
            };
            // The uv pairs follow the same corner order, so u0 and v0 land on the top-left corner
            // of every side.
            final float[][] uv = {
                    { u0, v0 }, { u0, v1 }, { u1, v1 }, { u1, v0 }
            };
            for (int i = 0; i < 4; i++) {
                // Each vertex gets opaque white colour so the texture is not tinted, no overlay,
                // the block entity's packed light, and the side's direction as its normal,
                // transformed by the pose.
                buffer.addVertex(pose, corners[i][0], corners[i][1], corners[i][2])
                        .setColor(255, 255, 255, 255)
                        .setUv(uv[i][0], uv[i][1])
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(light)
                        .setNormal(pose, normal.getStepX(), normal.getStepY(), normal.getStepZ());
            }
        }
    }
}
