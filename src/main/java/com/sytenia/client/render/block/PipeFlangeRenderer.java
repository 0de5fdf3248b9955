package com.sytenia.client.render.block;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;

import java.util.function.Function;

import net.minecraft.class_1058;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_827;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a thin flange plate on every {@link PipeBlock.Side#PORT} face of a pipe,
 * textured by that face's mode. The plate is a small box on the face, with the
 * mode texture taken from the block atlas and drawn on each of its six sides.
 */
public class PipeFlangeRenderer<T extends PipeBlockEntity> implements class_827<T> {

    /**
     * Bounds are in sixteenths of a block, so the plate spans 4..12, the middle half of the face.
     */
    private static final float MIN = 4.0F;
    private static final float MAX = 12.0F;
    /**
     * Plate thickness: one sixteenth of a block, measured inward from the face.
     */
    private static final float PLANE = 1.0F;
    /**
     * Inner edge of a plate on a high face, 15; with PLANE at 1 the plate spans 15..16.
     */
    private static final float DEPTH = 16.0F - PLANE;

    private final class_2960 green;
    private final class_2960 red;
    private final class_2960 yellow;

    /**
     * Each mode texture is the given base name plus a colour suffix, so all three must exist for a
     * base.
     */
    public PipeFlangeRenderer(String textures) {
        this.green = HumanResources.location(textures + "_green");
        this.red = HumanResources.location(textures + "_red");
        this.yellow = HumanResources.location(textures + "_yellow");
    }

    @Override
    public void method_3569(
            final @NotNull T pipe,
            final float partialTick,
            final @NotNull class_4587 poseStack,
            final @NotNull class_4597 bufferSource,
            final int packedLight,
            final int packedOverlay
    ) {
        final class_2680 state = pipe.method_11010();
        // The state may no longer be a pipe when the entity outlives its block; stop rather than
        // ask PipeBlock for sides.
        if (!(state.method_26204() instanceof PipeBlock)) {
            return;
        }
        // The buffer is fetched only once a face will actually draw, so a pipe with no textured
        // port asks for none.
        class_4588 buffer = null;
        final Function<class_2960, class_1058> blockAtlas =
                class_310.method_1551().method_1549(class_1723.field_21668);
        final class_4587.class_4665 pose = poseStack.method_23760();

        for (final class_2350 face : class_2350.values()) {
            if (PipeBlock.side(state, face) != PipeBlock.Side.PORT) {
                continue;
            }
            // Mode 1 is green, 2 red, 3 yellow; any other mode draws no plate on that port.
            final class_2960 texture = switch (pipe.getMode(face)) {
                case 1 -> green;
                case 2 -> red;
                case 3 -> yellow;
                default -> null;
            };
            if (texture == null) continue;
            if (buffer == null) {
                buffer = bufferSource.getBuffer(class_1921.method_23576(class_1723.field_21668));
            }
            flange(buffer, pose, face, blockAtlas.apply(texture), packedLight);
        }
    }

    private static void flange(
            final class_4588 buffer,
            final class_4587.class_4665 pose,
            final class_2350 face,
            final class_1058 sprite,
            final int light
    ) {
        // Each box is min x, y, z then max x, y, z in sixteenths, flush with the given face.
        final float[] box = switch (face) {
            case field_11035 -> new float[] { MIN, MIN, DEPTH, MAX, MAX, 16.0F };
            case field_11043 -> new float[] { MIN, MIN, 0.0F, MAX, MAX, PLANE };
            case field_11034 -> new float[] { DEPTH, MIN, MIN, 16.0F, MAX, MAX };
            case field_11039 -> new float[] { 0.0F, MIN, MIN, PLANE, MAX, MAX };
            case field_11036 -> new float[] { MIN, DEPTH, MIN, MAX, 16.0F, MAX };
            case field_11033 -> new float[] { MIN, 0.0F, MIN, MAX, PLANE, MAX };
        };

        // Dividing by 16 turns sixteenths into block units, so 12 becomes 0.75.
        final float x0 = box[0] / 16.0F;
        final float y0 = box[1] / 16.0F;
        final float z0 = box[2] / 16.0F;
        final float x1 = box[3] / 16.0F;
        final float y1 = box[4] / 16.0F;
        final float z1 = box[5] / 16.0F;

        // Only part of the sprite is used: u 0..0.375 and v 0.5..0.875 of its width and height,
        // the same patch on every side.
        final float u0 = sprite.method_4580(0.0F);
        final float u1 = sprite.method_4580(0.375F);
        final float v0 = sprite.method_4570(0.5F);
        final float v1 = sprite.method_4570(0.875F);

        // All six sides of the box are drawn so the plate shows from any angle, including its
        // edges.
        for (final class_2350 normal : class_2350.values()) {
            // Corner order for each side matches the uv order below, so one uv table serves all
            // six sides.
            final float[][] corners = switch (normal) {
                case field_11043 -> new float[][] {
                        { x1, y1, z0 }, { x1, y0, z0 }, { x0, y0, z0 }, { x0, y1, z0 }
                };
                case field_11035 -> new float[][] {
                        { x0, y1, z1 }, { x0, y0, z1 }, { x1, y0, z1 }, { x1, y1, z1 }
                };
                case field_11039 -> new float[][] {
                        { x0, y1, z0 }, { x0, y0, z0 }, { x0, y0, z1 }, { x0, y1, z1 }
                };
                case field_11034 -> new float[][] {
                        { x1, y1, z1 }, { x1, y0, z1 }, { x1, y0, z0 }, { x1, y1, z0 }
                };
                case field_11036 -> new float[][] {
                        { x0, y1, z0 }, { x0, y1, z1 }, { x1, y1, z1 }, { x1, y1, z0 }
                };
                case field_11033 -> new float[][] {
                        { x0, y0, z1 }, { x0, y0, z0 }, { x1, y0, z0 }, { x1, y0, z1 }
                };
            };
            final float[][] uv = {
                    { u0, v0 }, { u0, v1 }, { u1, v1 }, { u1, v0 }
            };
            for (int i = 0; i < 4; i++) {
                // Colour is full white and opaque, overlay is none, and the face direction is the
                // normal for lighting.
                buffer.method_56824(pose, corners[i][0], corners[i][1], corners[i][2])
                        .method_1336(255, 255, 255, 255)
                        .method_22913(uv[i][0], uv[i][1])
                        .method_22922(class_4608.field_21444)
                        .method_60803(light)
                        .method_60831(pose, normal.method_10148(), normal.method_10164(), normal.method_10165());
            }
        }
    }
}
