/*
 * Defines the four planner actions that take a marine from a water breathing item in the world to
 * having water breathing, chained through the sensed item location. Move runs while the world item
 * is out of range, pick-up turns the location into INVENTORY, equip turns it into EQUIPPED, and
 * use sets the derived water breathing flag the acquire goal asks for. Each effect meets the next
 * action's precondition, so the planner can begin the chain at whichever step matches the current
 * location. Perform callbacks read the item from sensor keys in the world state rather than
 * holding it themselves.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing;

import static com.blib.api.common.goap.v1.GOAPSensors.HAS_WATER_BREATHING;
import static com.blib.api.common.goap.v1.action.BLibAction.builder;
import static com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors.BEST_WBI_IN_WORLD;
import static com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors.BEST_WBI_LOCATION;
import static com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors.IS_BEST_WORLD_WBI_IN_RANGE;
import static com.just.ai.goap.condition.expression.Expressions.Boolean.isFalse;
import static com.just.ai.goap.condition.expression.Expressions.Boolean.isTrue;
import static com.just.ai.goap.condition.expression.Expressions.Compare.equalTo;

import com.blib.api.common.goap.v1.action.ActionMasks;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.MoveToTargetAction;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.PickUpNearbyItemAction;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.action.EquipWBIAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.action.UseWBIAction;
import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class WBIActions {
    /**
     * Throws on any call, so the class serves only as a namespace for action constants and
     * factories.
     */
    private WBIActions() {
        throw new UnsupportedOperationException();
    }

    /*
     * Move to best water breathing item in the world until it is in range.
     */

    public static final Action<PathfinderMob> MOVE_TO_BEST_WBI = builder("MoveToBestWBIAction")
        .addMasks(ActionMasks.MOVE)

        .addPrecondition(BEST_WBI_LOCATION.key(), equalTo(ItemTarget.Location.WORLD))
        .addPrecondition(IS_BEST_WORLD_WBI_IN_RANGE.key(), isFalse())

        .addEffect(IS_BEST_WORLD_WBI_IN_RANGE.key().asDerived(), true)

        .withPerformCallback(ctx -> MoveToTargetAction.perform(ctx, BEST_WBI_IN_WORLD.key(), result -> result.itemTarget().itemEntity().position()))
        .withFinishCallback(MoveToTargetAction::onFinish)

        .build();

    /*
     * Pick up best water breathing item in range.
     */

    public static <T extends LivingEntity & BLibInventoryHolder> Action<T> pickUpBestWBIFactory() {
        // A method rather than a field because a static field cannot use the type variable T, so
        // each call builds an action typed for an actor that is both a living entity and an
        // inventory holder. Requiring the in-range flag to be true means pick-up is planned only
        // after the move action has run, or when the item already lies within the 2-block radius.
        return builder("PickUpBestWBIAction")
            .addPrecondition(BEST_WBI_LOCATION.key(), equalTo(ItemTarget.Location.WORLD))
            .addPrecondition(IS_BEST_WORLD_WBI_IN_RANGE.key(), isTrue())

            .addEffect(BEST_WBI_LOCATION.key().asDerived(), ItemTarget.Location.INVENTORY)

            .withPerformCallback(ctx -> PickUpNearbyItemAction.perform(ctx, BEST_WBI_IN_WORLD.key(), result -> result.itemTarget().itemEntity()))

            .build();
    }

    /*
     * Equip best water breathing item in inventory.
     */

    public static <T extends LivingEntity & BLibInventoryHolder> Action<T> equipBestWBIFactory() {
        // Built per call for the same generic reason; it needs no range check because the item is
        // already in the inventory, and it takes the main-hand mask because the equip callback
        // places the item in MAINHAND.
        return builder("EquipBestWBIAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)

            .addPrecondition(BEST_WBI_LOCATION.key(), equalTo(ItemTarget.Location.INVENTORY))

            .addEffect(BEST_WBI_LOCATION.key().asDerived(), ItemTarget.Location.EQUIPPED)

            .withPerformCallback(EquipWBIAction::perform)

            .build();
    }

    /*
     * Use best equipped water breathing item.
     */

    public static final Action<LivingEntity> USE_BEST_WBI = builder("UseBestWBIAction")
        .addMasks(ActionMasks.USE_MAIN_HAND)

        .addPrecondition(BEST_WBI_LOCATION.key(), equalTo(ItemTarget.Location.EQUIPPED))

        .addEffect(HAS_WATER_BREATHING.key().asDerived(), true)

        .withPerformCallback(UseWBIAction::perform)

        .build();

}
