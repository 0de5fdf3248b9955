/*
 * Defines the three planner actions a marine chains to free a netted ally: equip a blade, walk to
 * the nearest netted marine, then cut it free. Each action's preconditions read the cut-free
 * sensor keys, and its effect sets one key that the next action needs. Equipping sets the
 * blade-equipped flag that moving requires, and moving sets the in-range flag that cutting
 * requires. Cutting clears the netted-nearby flag, which the goal wants false. The actual
 * behaviour lives in the perform and finish callbacks of the referenced action classes.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free;

import com.blib.api.common.goap.v1.action.ActionMasks;
import com.blib.api.common.goap.v1.action.BLibAction;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.MoveToTargetAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.action.CutNettedMarineFreeAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.action.EquipBladeAction;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.condition.expression.Expressions;

import net.minecraft.world.entity.Entity;

public class CutFreeActions {
    /**
     * Only usable when a blade is in the inventory but not in the main hand; if a blade is already
     * held, this step drops out and a plan can start at the move.
     */
    public static final Action<Marine> EQUIP_BLADE = BLibAction.builder("EquipBladeForCutFreeAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(CutFreeSensors.HAS_NETTED_MARINE_NEARBY.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.HAS_BLADE_IN_INVENTORY.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.HAS_BLADE_EQUIPPED.key(), Expressions.Boolean.isFalse())
            .addEffect(CutFreeSensors.HAS_BLADE_EQUIPPED.key().asDerived(), true)
            .withPerformCallback(EquipBladeAction::perform)
            .build();

    /**
     * Requires the blade to be equipped first, so the marine only approaches once ready to cut. It
     * moves toward the position of the entity stored under the nearest-netted-marine key and hands
     * finishing to the generic move action's callback.
     */
    public static final Action<Marine> MOVE_TO_NETTED_MARINE = BLibAction.builder("MoveToNettedMarineAction")
            .addMasks(ActionMasks.MOVE)
            .addPrecondition(CutFreeSensors.HAS_NETTED_MARINE_NEARBY.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.HAS_BLADE_EQUIPPED.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.IS_NETTED_MARINE_IN_RANGE.key(), Expressions.Boolean.isFalse())
            .addEffect(CutFreeSensors.IS_NETTED_MARINE_IN_RANGE.key().asDerived(), true)
            .withPerformCallback(ctx -> MoveToTargetAction.perform(
                    ctx,
                    CutFreeSensors.NEAREST_NETTED_MARINE.key(),
                    Entity::position
            ))
            .withFinishCallback(MoveToTargetAction::onFinish)
            .build();

    /**
     * Claims both the main-hand and look masks. Its effect marks no netted marine as nearby, which
     * is exactly the desired condition of the cut-free goal.
     */
    public static final Action<Marine> CUT_FREE = BLibAction.builder("CutNettedMarineFreeAction")
            .addMasks(ActionMasks.USE_MAIN_HAND, ActionMasks.LOOK)
            .addPrecondition(CutFreeSensors.HAS_NETTED_MARINE_NEARBY.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.HAS_BLADE_EQUIPPED.key(), Expressions.Boolean.isTrue())
            .addPrecondition(CutFreeSensors.IS_NETTED_MARINE_IN_RANGE.key(), Expressions.Boolean.isTrue())
            .addEffect(CutFreeSensors.HAS_NETTED_MARINE_NEARBY.key().asDerived(), false)
            .withPerformCallback(CutNettedMarineFreeAction::perform)
            .withFinishCallback(CutNettedMarineFreeAction::onFinish)
            .build();

    /**
     * Throws even when reached by reflection, so the class only holds constants.
     */
    private CutFreeActions() {
        throw new UnsupportedOperationException();
    }
}
