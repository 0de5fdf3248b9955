/*
 * Declares the goal a marine pursues when an allied netted marine is sensed and it carries a
 * blade; the goal is met once the netted-nearby state is false, which the cut-free action's effect
 * provides.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free;

import com.just.ai.goap.condition.expression.Expressions;
import com.just.ai.goap.goal.Goal;

public class CutFreeGoals {
    public static final Goal CUT_FREE_NETTED_MARINE_GOAL = Goal.builder("CutFreeNettedMarineGoal")
            .addPrecondition(CutFreeSensors.HAS_NETTED_MARINE_NEARBY.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.HAS_BLADE_IN_INVENTORY.key(), Expressions.Boolean.isTrue())
            .addDesiredCondition(CutFreeSensors.HAS_NETTED_MARINE_NEARBY.key().asDerived(), Expressions.Boolean.isFalse())
            .build();

    private CutFreeGoals() {
        throw new UnsupportedOperationException();
    }
}
