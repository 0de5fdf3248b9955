/*
 * Defines three GOAP actions for a Marine's idle behaviour, each built once as a shared static
 * constant and driven by boolean sensor keys. The planner may pick an action only when its
 * preconditions match the current world state. Its effect tells the planner which sensor value
 * becomes false once the action completes, and the perform and finish callbacks do the actual
 * movement. All three take the MOVE mask and require that the marine has no player leader. Out of
 * water, a marine that is away from home can only return home, and one that is at home and bored
 * can wander; in water, only leaving the water fits.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.idle;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.goap.v1.action.ActionMask;
import com.blib.api.common.goap.v1.action.ActionMasks;
import com.blib.api.common.goap.v1.action.BLibAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.follow_leader.FollowLeaderSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.action.GetOutOfWaterAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.action.ReturnHomeAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.action.WanderAction;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.condition.expression.Expressions;

public class IdleActions {
    /**
     * Applies only when the marine is bored, has no attack target, is out of the water and is at
     * home. Its effect sets the derived boredom key to false, so the planner treats wandering as
     * the way to clear boredom. A marine that is away from home must return home before this
     * action can apply.
     */
    public static final Action<Marine> WANDER_ACTION = BLibAction.builder("WanderAction")
        .addMasks(ActionMasks.MOVE, new ActionMask[0])
        .addPrecondition(FollowLeaderSensors.HAS_PLAYER_LEADER.key(), Expressions.Boolean.isFalse())
        .addPrecondition(GOAPSensors.HAS_ATTACK_TARGET.key(), Expressions.Boolean.isFalse())
        .addPrecondition(IdleSensors.IS_BORED.key(), Expressions.Boolean.isTrue())
        .addPrecondition(IdleSensors.IS_IN_WATER.key(), Expressions.Boolean.isFalse())
        .addPrecondition(IdleSensors.IS_AWAY_FROM_HOME.key(), Expressions.Boolean.isFalse())
        .addEffect(IdleSensors.IS_BORED.key().asDerived(), false)
        .withPerformCallback(WanderAction::perform)
        .withFinishCallback(WanderAction::onFinish)
        .build();

    /**
     * Leaves the water when a way out is clear; not used while following a player leader.
     */
    public static final Action<Marine> GET_OUT_OF_WATER_ACTION = BLibAction.builder("GetOutOfWaterAction")
        .addMasks(ActionMasks.MOVE, new ActionMask[0])
        .addPrecondition(FollowLeaderSensors.HAS_PLAYER_LEADER.key(), Expressions.Boolean.isFalse())
        .addPrecondition(IdleSensors.IS_CLEAR_TO_LEAVE_WATER.key(), Expressions.Boolean.isTrue())
        .addPrecondition(IdleSensors.IS_IN_WATER.key(), Expressions.Boolean.isTrue())
        .addEffect(IdleSensors.IS_IN_WATER.key().asDerived(), false)
        .withPerformCallback(GetOutOfWaterAction::perform)
        .withFinishCallback(GetOutOfWaterAction::onFinish)
        .build();

    /**
     * Walks back home when away from it and out of the water; not used while following a player leader.
     */
    public static final Action<Marine> RETURN_HOME_ACTION = BLibAction.builder("ReturnHomeAction")
        .addMasks(ActionMasks.MOVE, new ActionMask[0])
        .addPrecondition(FollowLeaderSensors.HAS_PLAYER_LEADER.key(), Expressions.Boolean.isFalse())
        .addPrecondition(IdleSensors.IS_CLEAR_TO_GO_HOME.key(), Expressions.Boolean.isTrue())
        .addPrecondition(IdleSensors.IS_IN_WATER.key(), Expressions.Boolean.isFalse())
        .addPrecondition(IdleSensors.IS_AWAY_FROM_HOME.key(), Expressions.Boolean.isTrue())
        .addEffect(IdleSensors.IS_AWAY_FROM_HOME.key().asDerived(), false)
        .withPerformCallback(ReturnHomeAction::perform)
        .withFinishCallback(ReturnHomeAction::onFinish)
        .build();

    /**
     * The constructor is private and throws, so the class cannot be instantiated, not even through
     * reflection; it only holds the constants.
     */
    private IdleActions() {
        throw new UnsupportedOperationException();
    }
}
