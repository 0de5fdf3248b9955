package com.sytenia.common.gameplay.entity.living.human.ai.generic.action;

import com.blib.api.common.goap.v1.action.impl.MoveToPosAction;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.core.functional.option.Option;

import java.util.function.Function;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Walks the actor to whatever a sensed key holds: the action completes on arrival and aborts when
 * the key holds nothing or no path is found.
 */
public final class MoveToTargetAction {

    private MoveToTargetAction() {
        throw new UnsupportedOperationException();
    }

    public static <R> Action.Signal perform(Action.Context<? extends Mob> context, StateKey<Option<R>> key,
                                            Function<R, Vec3> position) {
        Option<R> target = context.getWorldState().getOrDefault(key, Option.none());
        if (target.isNone()) {
            return Action.Signal.ABORT;
        }
        return switch (MoveToPosAction.perform(context, position.apply(target.unwrap()), 1.0D)) {
            case ARRIVED -> Action.Signal.COMPLETE;
            case MOVING -> Action.Signal.CONTINUE;
            case NO_PATH -> Action.Signal.ABORT;
        };
    }

    public static void onFinish(Action.Context<? extends Mob> context) {
        MoveToPosAction.onFinish(context);
    }
}
