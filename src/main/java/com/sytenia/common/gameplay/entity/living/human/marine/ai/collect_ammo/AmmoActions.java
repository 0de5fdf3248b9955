/*
 * Defines two planner actions for ammo collection. MOVE_TO_AMMO walks toward the nearest usable
 * ammo until it is in pick-up range, then PICK_UP_AMMO collects it. Both take their target from
 * the NEAREST_USABLE_AMMO_IN_WORLD key. Their in-range preconditions are opposite, so only one of
 * them can apply in a given state: move when far, pick up when close.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo;

import com.blib.api.common.goap.v1.action.ActionMasks;
import com.blib.api.common.goap.v1.action.BLibAction;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.MoveToTargetAction;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.PickUpNearbyItemAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.condition.expression.Expressions;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

public final class AmmoActions {

    /**
     * Throws so this constant holder cannot be instantiated, even reflectively.
     */
    private AmmoActions() {
        throw new UnsupportedOperationException();
    }

    public static final Action<Marine> MOVE_TO_AMMO = BLibAction.builder("MoveToAmmoAction")
        .addMasks(
            ActionMasks.MOVE // Require movement ability
        )
        .addPrecondition(AmmoSensors.HAS_USABLE_AMMO_IN_WORLD.key(), Expressions.Boolean.isTrue())
        .addPrecondition(AmmoSensors.IS_NEAREST_AMMO_IN_RANGE.key(), Expressions.Boolean.isFalse())
        .addEffect(AmmoSensors.IS_NEAREST_AMMO_IN_RANGE.key().asDerived(), true)
        .withPerformCallback((ctx) -> {
            // The sensed ammo entity is mapped to its position to give the movement target.
            return MoveToTargetAction.perform(ctx, AmmoSensors.NEAREST_USABLE_AMMO_IN_WORLD.key(),
                Entity::position);
        })
        .withFinishCallback(MoveToTargetAction::onFinish)
        .build();
    public static final Action<Marine> PICK_UP_AMMO = BLibAction.builder("PickUpAmmoAction")
        .addPrecondition(AmmoSensors.HAS_USABLE_AMMO_IN_WORLD.key(), Expressions.Boolean.isTrue())
        .addPrecondition(AmmoSensors.IS_NEAREST_AMMO_IN_RANGE.key(), Expressions.Boolean.isTrue())
        .addEffect(AmmoSensors.HAS_USABLE_AMMO_IN_WORLD.key().asDerived(), false)
        .withPerformCallback(ctx -> {
            // Function.identity() hands the sensed ItemEntity through unchanged, whereas
            // MOVE_TO_AMMO maps it to a position.
            return PickUpNearbyItemAction.perform(ctx, AmmoSensors.NEAREST_USABLE_AMMO_IN_WORLD.key(),
                Function.identity());
        })
        .build();
}
