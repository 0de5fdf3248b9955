package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.block.model.AzBlockEntityModelRenderer;
import com.blib.api.client.render.v1.block.pipeline.AzBlockEntityRendererPipeline;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticModelTables;
import com.sytenia.common.gameplay.cosmetic.CosmeticMotion;
import com.sytenia.common.gameplay.cosmetic.CosmeticMount;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared geo pipeline for cosmetic blocks. On top of the facing yaw, a wall-mounted block keeps its model
 * upright; any other mount tilts it 90 degrees about X (forward for a floor mount, backward otherwise).
 *
 * <p><b>Interactive poses.</b> For each {@link CosmeticMotion} in {@link CosmeticModelTables#MOTIONS} (keyed by
 * this block's design id), before the bake we set that bone's rotation: a hinged (non-spinning) motion sweeps
 * from 0 to its amount following the eased open progress; the spinning part uses an accumulated angle carried on
 * the block entity so it persists across frames. The rotations are reset to 0 in the post-render
 * {@code finally} so the shared model is left clean.
 */
public class CosmeticDecorModelRenderer extends AzBlockEntityModelRenderer<CosmeticBlockEntity> {

    // Per game tick: the change of the 0..1 open progress, and the change of the 0..1 spin speed.
    private static final float SWING_PER_TICK = 0.16f;
    /**
     * At 0.16 a full swing from closed to open takes 1 / 0.16 = 6.25 ticks. At 0.05 the spin needs
     * 20 ticks to reach full speed or to stop.
     */
    private static final float SPIN_RAMP_PER_TICK = 0.05f;

    /** This block's mount, set in {@link #getFacing} and read by {@link #rotateBlock}. */
    private CosmeticMount mount = CosmeticMount.WALL;

    public CosmeticDecorModelRenderer(AzBlockEntityRendererPipeline<CosmeticBlockEntity> pipeline,
                                      AzLayerRenderer<Long, CosmeticBlockEntity> layerRenderer) {
        super(pipeline, layerRenderer);
    }

    /** Capture the mount for {@link #rotateBlock(Direction, PoseStack)}; a state without one counts as a wall mount. */
    @Override
    protected Direction getFacing(CosmeticBlockEntity be) {
        BlockState state = be.getBlockState();
        // This is instance state, so rotateBlock uses whatever mount the most recent getFacing
        // call stored.
        this.mount = state.hasProperty(CosmeticBlock.MOUNT) ? state.getValue(CosmeticBlock.MOUNT) : CosmeticMount.WALL;
        return super.getFacing(be);
    }

    /**
     * Apply the facing yaw, then for a non-wall mount tilt the model 90 degrees about X around the block's
     * mid-height: +90 for a floor mount, -90 otherwise.
     */
    @Override
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        super.rotateBlock(facing, poseStack); // the facing yaw
        if (this.mount == CosmeticMount.WALL) return; // already upright

        // The shift up, rotate, shift down sequence pivots the tilt around the block's mid-height
        // (y = 0.5) instead of its bottom edge. Without it the model would swing out of its cell.
        poseStack.translate(0, 0.5, 0);
        poseStack.mulPose(Axis.XP.rotationDegrees(mount == CosmeticMount.FLOOR ? 90f : -90f));
        poseStack.translate(0, -0.5, 0);
    }

    @Override
    public void render(AzRendererPipelineContext<Long, CosmeticBlockEntity> ctx, boolean isReRender) {
        CosmeticBlockEntity be = ctx.animatable();
        String name = be.block().design().id();
        List<CosmeticMotion> motions = CosmeticModelTables.MOTIONS.getOrDefault(name, List.of());
        AzBakedModel model = ctx.bakedModel();

        if (!motions.isEmpty() && model != null) {
            // A re-render pass reuses the progress and angle already advanced by the first pass.
            if (!isReRender) advance(be, motions, ctx.partialTick()); // once per frame, not per pass

            // Drive each motion's bone from the interpolated progress (0 closed .. 1 open).
            for (CosmeticMotion m : motions) {
                AzBone bone = model.getBoneOrNull(m.bone());
                // A motion whose bone the model lacks is skipped here and again in the reset.
                if (bone == null) continue;
                // Angles are kept in degrees and converted to radians only when set on the bone.
                float deg = m.spin() ? be.spinAngle // the accumulated spin (advance() wraps it at 360)
                        : m.amount() * ease(be.openProgress); // the hinged motion eased toward its open angle
                set(bone, m.axis(), (float) Math.toRadians(deg));
            }

            // The finally runs even if rendering throws, so the bones never stay rotated for the
            // next block that shares this model.
            try {
                super.render(ctx, isReRender);
            } finally {
                // Reset these bones to zero so the shared model isn't left rotated.
                for (CosmeticMotion m : motions) {
                    AzBone bone = model.getBoneOrNull(m.bone());
                    if (bone != null) set(bone, m.axis(), 0f);
                }
            }
            // Returning here keeps the plain render below from drawing the block a second time.
            return;
        }

        // This path is taken when there are no motions for this design or no baked model. Bones
        // are left untouched.
        super.render(ctx, isReRender);
    }

    /**
     * Time-based warm-up: move the open progress toward its target and spin the rotor, both by the game ticks
     * since the last draw, so the animation doesn't depend on frame rate. {@link CosmeticBlockEntity#lastDrawn}
     * carries the previous draw's game time; the delta is 0 on the first draw and clamped to 10 ticks.
     */
    private static void advance(CosmeticBlockEntity be, List<CosmeticMotion> motions, float pt) {
        var state = be.getBlockState();
        var level = be.getLevel();
        // Fractional game time: pt adds the fraction of the current tick.
        double now = (level != null ? level.getGameTime() : 0L) + pt;
        // The delta is clamped to 0..10 ticks. A backward jump in game time counts as 0. After a
        // long gap, progress moves at most 1.6 and spin speed at most 0.5, so a block that was
        // off-screen settles fully instead of running on.
        double dt = Double.isNaN(be.lastDrawn) ? 0 : Mth.clamp(now - be.lastDrawn, 0, 10);
        be.lastDrawn = now;

        // Hinge: step the progress toward the open flag's 0/1 target; on the first draw (NaN) it starts settled.
        boolean open = state.hasProperty(CosmeticBlock.OPEN) && state.getValue(CosmeticBlock.OPEN);
        // On the first draw the progress snaps to the current flag, so a block that loads already
        // open does not visibly swing.
        if (Float.isNaN(be.openProgress)) be.openProgress = open ? 1f : 0f;
        float target = open ? 1f : 0f;
        float step = (float) (SWING_PER_TICK * dt);
        // The step stops at the target instead of overshooting. For example, progress 0.9 toward 1
        // with dt 1 gives min(1, 1.06) = 1.
        be.openProgress = be.openProgress < target ? Math.min(target, be.openProgress + step)
                : Math.max(target, be.openProgress - step);

        // Rotor: spinSpeed ramps with the SPINNING flag and spinAngle accumulates the first spinning part's
        // amount (degrees per tick at full speed) scaled by that speed.
        boolean spinning = state.hasProperty(CosmeticBlock.SPINNING) && state.getValue(CosmeticBlock.SPINNING);
        float ramp = (float) (SPIN_RAMP_PER_TICK * dt);
        be.spinSpeed = spinning ? Math.min(1f, be.spinSpeed + ramp) : Math.max(0f, be.spinSpeed - ramp);
        // Only the first spinning motion drives the angle, and every spinning motion reads the
        // same spinAngle. For example, amount 18 at speed 0.5 over 2 ticks adds 18 degrees. The %
        // keeps the value below 360 in magnitude; a negative amount yields a negative angle.
        for (CosmeticMotion m : motions)
            if (m.spin()) { be.spinAngle = (float) ((be.spinAngle + m.amount() * be.spinSpeed * dt) % 360); break; }
    }

    /** Smoothstep -- the 0..1 progress eased into an angle, so the sweep accelerates and settles softly. */
    private static float ease(float t) { return t * t * (3 - 2 * t); }

    /** Set a bone's rotation on the given axis; anything but 'x' or 'z' means Y. */
    private static void set(AzBone bone, char axis, float rad) {
        // Axis characters are matched case-sensitively, so 'X' or 'Z' also fall through to Y.
        switch (axis) {
            case 'x' -> bone.setRotX(rad);
            case 'z' -> bone.setRotZ(rad);
            default -> bone.setRotY(rad);
        }
    }
}
