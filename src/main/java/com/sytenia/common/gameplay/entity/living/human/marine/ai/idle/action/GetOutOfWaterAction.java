/*
 * Takes a marine out of water: the first call scans for the nearest dry standing spot and caches
 * it under SHORE on the action blackboard, and later calls walk there with MoveToPosAction. Being
 * out of the water at any call gives COMPLETE; no spot, no path or arriving still wet gives ABORT.
 * onFinish passes the end on to MoveToPosAction.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.action;

import com.blib.api.common.goap.v1.action.impl.MoveToPosAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A marine in the water swims to the nearest dry standing spot (solid ground with two free,
 * water-free blocks above it) and is done once out of the water. Aborts when there is none near.
 */
public class GetOutOfWaterAction {
    /** How far to look for dry land, in blocks. */
    public static final int SEARCH_RADIUS = 12;
    private static final StateKey<Vec3> SHORE = StateKey.sensed("get_out_of_water_shore");

    public static Action.Signal perform(Action.Context<? extends Marine> context) {
        Marine marine = context.getActor();
        if (!marine.isInWater()) {
            return Action.Signal.COMPLETE;
        }
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
        // The search runs only when nothing is cached, so one action run scans once.
        Vec3 shore = blackboard.getOrNull(SHORE);
        if (shore == null) {
            BlockPos found = findShore(marine);
            if (found == null) {
                return Action.Signal.ABORT;
            }
            // Bottom centre of the block, e.g. (10, 64, -3) becomes (10.5, 64, -2.5).
            shore = Vec3.atBottomCenterOf(found);
            blackboard.set(SHORE, shore);
        }
        return switch (MoveToPosAction.perform(context, shore, 1.0D)) {
            // Arriving while still in water ends with ABORT rather than COMPLETE.
            case ARRIVED -> marine.isInWater() ? Action.Signal.ABORT : Action.Signal.COMPLETE;
            case MOVING -> Action.Signal.CONTINUE;
            case NO_PATH -> Action.Signal.ABORT;
        };
    }

    public static void onFinish(Action.Context<? extends Marine> context) {
        MoveToPosAction.onFinish(context);
    }

    private static BlockPos findShore(Marine marine) {
        Level level = marine.level();
        BlockPos origin = marine.blockPosition();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // The box is inclusive: 25 by 7 by 25, 4375 positions, from 3 below to 3 above the marine.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-SEARCH_RADIUS, -3, -SEARCH_RADIUS), origin.offset(SEARCH_RADIUS, 3, SEARCH_RADIUS))) {
            if (isDryStandingSpot(level, pos)) {
                double distance = pos.distSqr(origin);
                // The strict comparison keeps the first of equally near spots; squared distances
                // keep the same order.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    // betweenClosed reuses one mutable position, so the winner is copied before
                    // the loop moves it on.
                    best = pos.immutable();
                }
            }
        }
        return best;
    }

    private static boolean isDryStandingSpot(Level level, BlockPos pos) {
        // Air at both the foot and head block rules out water there.
        return level.getBlockState(pos.below()).isSolid()
                && level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
    }

    private GetOutOfWaterAction() {
        throw new UnsupportedOperationException();
    }
}
