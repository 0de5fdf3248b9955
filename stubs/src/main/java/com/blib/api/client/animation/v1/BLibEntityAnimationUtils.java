// Stand-in for BLib's BLibEntityAnimationUtils: only what this project calls.
package com.blib.api.client.animation.v1;

import com.blib.api.client.animation.v1.animator.AzAnimatorContext;
import com.blib.api.client.model.v1.AzBone;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Animation helpers for entities. */
public final class BLibEntityAnimationUtils {
    private BLibEntityAnimationUtils() {}

    /**
     * Turns the head bone by the entity's head yaw relative to its body and its pitch (both
     * interpolated), plus a fixed pitch offset in degrees; a model without the bone is left alone.
     */
    public static <T extends Entity> void applyHeadRotations(T entity, AzAnimatorContext<T> context, float partialTick,
                                                            String headBone, float pitchOffsetDegrees) {
        AzBone head = context.boneCache().getBakedModel().getBoneOrNull(headBone);
        if (head == null) return;
        float body = entity instanceof LivingEntity living ? Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot) : entity.getViewYRot(partialTick);
        float headYaw = entity instanceof LivingEntity living ? Mth.rotLerp(partialTick, living.yHeadRotO, living.yHeadRot) : entity.getViewYRot(partialTick);
        float netYaw = Mth.wrapDegrees(headYaw - body);
        float pitch = entity.getViewXRot(partialTick) + pitchOffsetDegrees;
        head.setRotX(head.getInitialRotX() - pitch * Mth.DEG_TO_RAD);
        head.setRotY(head.getInitialRotY() - netYaw * Mth.DEG_TO_RAD);
    }
}
