// Stand-in for BLib's MoveToPosAction: only what this project calls.
package com.blib.api.common.goap.v1.action.impl;

import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Walks a mob to a position through its navigation. */
public final class MoveToPosAction {
    private MoveToPosAction() {}

    public static final double ARRIVAL_DISTANCE = 1.0D;

    public enum Result { ARRIVED, MOVING, NO_PATH }

    public static Result perform(Action.Context<? extends Mob> context, Vec3 target, double speed) {
        Mob mob = context.getActor();
        if (mob.position().distanceToSqr(target) <= ARRIVAL_DISTANCE * ARRIVAL_DISTANCE) {
            mob.getNavigation().stop();
            return Result.ARRIVED;
        }
        if (!mob.getNavigation().isDone()) return Result.MOVING;
        return mob.getNavigation().moveTo(target.x, target.y, target.z, speed) ? Result.MOVING : Result.NO_PATH;
    }

    public static void onFinish(Action.Context<? extends Mob> context) {
        context.getActor().getNavigation().stop();
    }
}
