/*
 * Defines one shared ammo-collection goal that applies while the should-collect-ammo sensor is
 * true and is met once the derived usable-ammo-in-world condition turns false.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo;

import com.just.ai.goap.condition.expression.Expressions;
import com.just.ai.goap.goal.Goal;

public final class AmmoGoals {

	private AmmoGoals() {
		// Throwing here makes even a reflective call to this constructor fail.
		throw new UnsupportedOperationException();
	}

	public static final Goal COLLECT_AMMO_GOAL = Goal.builder("CollectAmmoGoal")
			.addPrecondition(AmmoSensors.SHOULD_COLLECT_AMMO.key(), Expressions.Boolean.isTrue())
			.addDesiredCondition(AmmoSensors.HAS_USABLE_AMMO_IN_WORLD.key().asDerived(), Expressions.Boolean.isFalse())
			.build();
}
