package com.sytenia.mixin.client;

import com.sytenia.common.gameplay.entity.living.dog.MarineDog;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces Gigeresque's {@code FacehuggerModelRenderer.applyRotations} for a
 * facehugger riding an {@link AbstractHuman} or {@link MarineDog}: the hugger
 * is placed on the host's face, following the host's body yaw, head yaw and
 * head pitch around a per-host head pivot, scaled with the host.
 *
 * <p>{@code @Pseudo} + {@code targets=} lets the mixin skip silently when
 * Gigeresque isn't on the classpath.
 */
@Pseudo
@Mixin(targets = "mods.cybercat.gigeresque.client.entity.model.FacehuggerModelRenderer", remap = false)
public abstract class MixinGigFacehuggerModelRenderer_HumanFace {

    private static final double REFERENCE_HUGGER_HEIGHT = 0.25D;

    /**
     * Per-host values at scale 1: head pivot x / y / z, then the hugger's
     * y and z offset from the head.
     */
    private static final double[] HUMAN  = new double[] { 0.0,         1.5,         0.0,        -0.625,    0.25 };
    private static final double[] DOG    = new double[] { 0.0625,      0.65625,    -0.4375,    -0.57236875, 0.725 };

    @Inject(method = "applyRotations", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void avp_human$placeOnFace(@Coerce Entity facehugger,
                                       PoseStack poseStack,
                                       float ageInTicks,
                                       float rotationYaw,
                                       float partialTick,
                                       float nativeScale,
                                       CallbackInfo ci) {
        // A hugger that is not riding anything keeps Gigeresque's own rotations.
        if (!facehugger.isPassenger()) return;
        if (!(facehugger.getVehicle() instanceof LivingEntity host)) return;

        double[] anchor;
        if (host instanceof AbstractHuman) {
            anchor = HUMAN;
        } else if (host instanceof MarineDog) {
            anchor = DOG;
        } else {
            // Other hosts also fall back to Gigeresque's rotations, because nothing is cancelled.
            return;
        }

        // Scale is clamped to [0.25, 4]. For example, a human host at scale 2 pivots at y 1.5 * 2
        // = 3.0.
        double scale = Mth.clamp(host.getScale(), 0.25D, 4.0D);
        double hipX = anchor[0] * scale;
        double hipY = anchor[1] * scale;
        double hipZ = anchor[2] * scale;

        float bodyRot = Mth.rotLerp(partialTick, host.yBodyRotO, host.yBodyRot);
        // Head yaw is taken relative to the body, because body yaw is applied first below.
        float headRot = Mth.rotLerp(partialTick, host.yHeadRotO, host.yHeadRot) - bodyRot;
        float headPitch = Mth.rotLerp(partialTick, host.xRotO, host.getXRot());

        // Head yaw and pitch turn about the head pivot: translate to it, rotate, then translate
        // back. The steps must stay in this order.
        poseStack.mulPose(Axis.YN.rotationDegrees(bodyRot));                       // body yaw
        // Pivot y is measured from the host's full height. For example, 1.5 on a host 1.8 tall
        // gives 1.5 - 1.8 = -0.3.
        poseStack.translate(hipX, hipY - host.getBbHeight(), -hipZ);
        poseStack.mulPose(Axis.YN.rotationDegrees(headRot));                       // head yaw rel to body
        poseStack.mulPose(Axis.XP.rotationDegrees(headPitch));                     // head pitch
        poseStack.translate(-hipX, -hipY + host.getBbHeight(), hipZ);
        // For a human at scale 1 with a hugger 0.25 tall, the offset is (0, -0.625, 0.25 + 0.25 -
        // 0.25) = (0, -0.625, 0.25).
        poseStack.translate(0.0D, anchor[3] * scale, anchor[4] * scale + facehugger.getBbHeight() - 0.25D);

        // Skips Gigeresque's own applyRotations for human and dog hosts only.
        ci.cancel();
    }
}
