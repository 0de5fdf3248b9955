/*
 * Drives a Marine toward its camp home and reports the path outcome back to it, aborting when no
 * home is set; onFinish passes cleanup to MoveToPosAction.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.action;

import com.blib.api.common.goap.v1.action.impl.MoveToPosAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.action.Action;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class ReturnHomeAction {
    
    public static Action.Signal perform(Action.Context<? extends Marine> context) {
        Marine marine = context.getActor();

        BlockPos home = marine.getCampHome();
        if (home == null) {
            return Action.Signal.ABORT;
        }
        
        // Targets the bottom centre of the home block at speed 1; results other than NO_PATH and
        // MOVING tell the marine nothing, and the action continues either way.
        switch (MoveToPosAction.perform(context, Vec3.atBottomCenterOf(home), 1.D)) {
            case NO_PATH -> marine.homePathFailed();
            case MOVING -> marine.homePathFound();
        }

        return Action.Signal.CONTINUE;
    }

    public static void onFinish(Action.Context<? extends Marine> context) {
        MoveToPosAction.onFinish(context);
    }

    /**
     * Blocks instantiation, since the class only holds static helpers.
     */
    private ReturnHomeAction() {
        throw new UnsupportedOperationException();
    }
}
