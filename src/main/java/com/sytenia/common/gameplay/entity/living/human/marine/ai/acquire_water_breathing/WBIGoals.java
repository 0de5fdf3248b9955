/*
 * Declares the goal that sends a marine after water breathing: it applies only while the
 * wants-water-breathing sensor is true, and the planner meets it by reaching the derived water
 * breathing flag that the use action sets.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing;

import static com.blib.api.common.goap.v1.GOAPSensors.HAS_WATER_BREATHING;
import static com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors.WANTS_WATER_BREATHING;
import static com.just.ai.goap.condition.expression.Expressions.Boolean.isTrue;
import static com.just.ai.goap.goal.Goal.builder;

import com.just.ai.goap.goal.Goal;

public class WBIGoals {
    private WBIGoals() {
        throw new UnsupportedOperationException();
    }

    public static final Goal ACQUIRE_WATER_BREATHING_GOAL = builder("AcquireWaterBreathingGoal")
        .addPrecondition(WANTS_WATER_BREATHING.key(), isTrue())
        .addDesiredCondition(HAS_WATER_BREATHING.key().asDerived(), isTrue())
        .build();
}
