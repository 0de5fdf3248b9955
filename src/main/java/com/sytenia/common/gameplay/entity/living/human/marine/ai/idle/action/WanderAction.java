package com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.action;

import com.blib.api.common.goap.v1.action.impl.MoveToPosAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * A bored marine strolls to a random spot near its camp home (or near itself without one); on
 * arrival, or when no path is found, it is no longer bored for a while.
 */
public class WanderAction {
    /** How far from the centre a stroll may go, in blocks. */
    public static final int WANDER_RADIUS = 8;
    private static final StateKey<Vec3> DESTINATION = StateKey.sensed("wander_destination");

    public static Action.Signal perform(Action.Context<? extends Marine> context) {
        Marine marine = context.getActor();
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
        Vec3 destination = blackboard.getOrNull(DESTINATION);
        if (destination == null) {
            destination = pickDestination(marine);
            blackboard.set(DESTINATION, destination);
        }
        return switch (MoveToPosAction.perform(context, destination, 0.8D)) {
            case ARRIVED, NO_PATH -> {
                marine.resetTicksUntilBored();
                yield Action.Signal.COMPLETE;
            }
            case MOVING -> Action.Signal.CONTINUE;
        };
    }

    public static void onFinish(Action.Context<? extends Marine> context) {
        MoveToPosAction.onFinish(context);
    }

    private static Vec3 pickDestination(Marine marine) {
        BlockPos centre = marine.getCampHome() != null ? marine.getCampHome() : marine.blockPosition();
        RandomSource random = marine.getRandom();
        int x = centre.getX() + random.nextInt(2 * WANDER_RADIUS + 1) - WANDER_RADIUS;
        int z = centre.getZ() + random.nextInt(2 * WANDER_RADIUS + 1) - WANDER_RADIUS;
        int y = marine.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return Vec3.atBottomCenterOf(new BlockPos(x, y, z));
    }

    private WanderAction() {
        throw new UnsupportedOperationException();
    }
}
