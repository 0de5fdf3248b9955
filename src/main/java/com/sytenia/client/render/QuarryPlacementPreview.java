package com.sytenia.client.render;

import com.sytenia.common.gameplay.quarry.QuarryPlacement;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.gameplay.quarry.QuarryTerminalPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * While the player holds a {@link QuarryTerminalBlock}, wireframes every block the machine
 * would occupy at the targeted spot, colour-coded for fit, plus the chunk outline behind the
 * resolved core and a one-block margin around it. Green means it fits as-is, amber means it
 * would shift (see {@link QuarryPlacement}), red means it cannot be placed. It draws only the
 * live hit result, so nothing is faked into the world.
 */
public final class QuarryPlacementPreview {
    private static final float[] GREEN = {0.35f, 1.00f, 0.50f};
    private static final float[] AMBER = {1.00f, 0.75f, 0.25f};
    private static final float[] RED = {1.00f, 0.25f, 0.25f};
    private static final float[] CYAN = {0.30f, 0.85f, 1.00f};
    private static final float[] YELLOW = {1.00f, 0.90f, 0.20f};

    private QuarryPlacementPreview() {
    }

    /**
     * Draws nothing unless there is a player, a level, a block under the crosshair and a terminal
     * in either hand. Each call rebuilds the preview from the current hit result.
     */
    public static void render(PoseStack poseStack, MultiBufferSource buffers, Vec3 cameraPos) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null) return;
        // A BlockHitResult can still be of type MISS, so both the class and the type are checked.
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        QuarryTerminalBlock terminal = heldTerminal(minecraft);
        if (terminal == null) return;

        // The core goes into the targeted block if it can be replaced, otherwise against the
        // clicked face; the terminal faces back toward the player.
        BlockPos core = level.getBlockState(hit.getBlockPos()).canBeReplaced()
                ? hit.getBlockPos()
                : hit.getBlockPos().relative(hit.getDirection());
        // The same direction is the block's FACING and the outward direction for the check and the
        // footprint, so all three agree.
        Direction opposite = player.getDirection().getOpposite();
        BlockState state = terminal.defaultBlockState().setValue(QuarryTerminalBlock.FACING, opposite);
        QuarryPlacement.Result result = QuarryPlacement.check(level, core, opposite, state, null);

        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        poseStack.pushPose();
        // Boxes are built in world coordinates, so the pose is shifted by the camera to make them
        // camera-relative. popPose below undoes this.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // A failed fit stays red even when a shift was also reported.
        var tint = !result.fits() ? RED : (result.shift() != 0 ? AMBER : GREEN);
        // Candidate core (where the player aimed).
        footprint(poseStack, lines, core, opposite, tint);
        // Resolved core after any shift — draw it too when it differs, so the player sees both.
        BlockPos resolvedCore = core;
        if (result.shift() != 0) {
            // The shift moves the core away from the outward face, toward where the player looks.
            // For example, facing north with shift 2 puts the resolved core two blocks north of
            // the aimed one.
            resolvedCore = core.relative(opposite.getOpposite(), result.shift());
            // Green only if the machine fits at the resolved core itself.
            boolean fitsThere = QuarryPlacement.check(level, resolvedCore, opposite, state, null).fits();
            footprint(poseStack, lines, resolvedCore, opposite, fitsThere ? GREEN : RED);
        }
        // The chunk holding the block three behind the resolved core, one block high at its level,
        // plus a one-block margin around it.
        ChunkPos home = new ChunkPos(resolvedCore.relative(opposite.getOpposite(), 3));
        int y = resolvedCore.getY();
        AABB zone = new AABB(
                home.getMinBlockX(), y, home.getMinBlockZ(),
                home.getMaxBlockX() + 1, y + 1, home.getMaxBlockZ() + 1);
        box(poseStack, lines, zone, CYAN, 0.9f);
        // This grows the box by one block on X and Z only, so the margin stays one block high.
        box(poseStack, lines, zone.inflate(1, 0, 1), YELLOW, 0.6f);

        poseStack.popPose();
    }

    /**
     * MAIN_HAND comes first in values(), so a terminal in the main hand wins. Returns null if
     * neither hand holds one. The caller has already checked player for null.
     */
    private static QuarryTerminalBlock heldTerminal(Minecraft minecraft) {
        for (InteractionHand hand : InteractionHand.values()) {
            var held = minecraft.player.getItemInHand(hand);
            if (held.getItem() instanceof BlockItem item && item.getBlock() instanceof QuarryTerminalBlock terminal) {
                return terminal;
            }
        }
        return null;
    }

    /** Outlines every block of the machine footprint from {@code core}. */
    private static void footprint(PoseStack ps, VertexConsumer lines, BlockPos core, Direction outward,
                                   float[] tint) {
        for (QuarryTerminalPart part : QuarryTerminalPart.values()) {
            // Each box is shrunk slightly so its edges do not lie exactly on block edges or the
            // neighbouring part's box.
            box(ps, lines, new AABB(part.fromCore(core, outward)).deflate(0.02), tint, 1.0f);
        }
    }

    private static void box(PoseStack ps, VertexConsumer lines, AABB box, float[] rgb, float a) {
        LevelRenderer.renderLineBox(ps, lines, box, rgb[0], rgb[1], rgb[2], a);
    }
}
