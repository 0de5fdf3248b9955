/*
 * Gives each marine a goal planner built from one set of sensors, actions and goals, held in
 * static lists that every instance hands to its own Agent. Actions link up when one action's
 * effect on a derived key matches a later action's precondition or a goal's desired condition, so
 * fetching, picking up, equipping and using an item are separate steps. The two water-pouring
 * actions share a helper pair: the pour records its position on the action blackboard, and the
 * finish callback reads it to scoop the water back. The owner calls tick to drive the agent and
 * asks isBusy or holdsMainHand what it is doing.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai;

import static com.just.ai.goap.condition.expression.Expressions.Boolean.isFalse;
import static com.just.ai.goap.condition.expression.Expressions.Boolean.isTrue;
import static com.just.ai.goap.condition.expression.Expressions.Compare.equalTo;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.goap.v1.action.ActionMasks;
import com.blib.api.common.goap.v1.action.BLibAction;
import com.blib.api.common.goap.v1.action.impl.EquipItemAction;
import com.blib.api.common.inventory.v1.BLibInventory;
import com.sytenia.common.gameplay.entity.ai.goap.HumanGOAPSensors;
import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.EquipWaterBucketAction;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.MoveToTargetAction;
import com.sytenia.common.gameplay.entity.living.human.ai.generic.action.PickUpNearbyItemAction;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.FRISensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.action.UseFRIAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBIActions;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBIGoals;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.BreakFallSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo.AmmoActions;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo.AmmoGoals;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo.AmmoSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeActions;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeGoals;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.EquipArmorSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.action.EquipBestArmorSetFromInventoryAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.extinguish_fire.ExtinguishFireSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.follow_leader.FollowLeaderSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.HealingSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.action.UseHealingItemAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.IdleActions;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.idle.IdleSensors;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.agent.Agent;
import com.just.ai.goap.goal.Goal;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.state.Blackboard;
import com.just.core.functional.option.Option;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The marine's goal planner: the sensors, actions and goals of its upkeep behaviours, in priority
 * order (breaking a fall, putting out fire, fire resistance, healing, water breathing, freeing a
 * netted squadmate, restocking ammunition, armour, then idling), run by one GOAP agent per marine.
 */
public final class MarineGOAP {

    /** A crouching entity further than this from an observer is concealed from it. */
    public static final double CONCEALMENT_DISTANCE = 8.0D;

    // -- Pouring water (extinguishing fire, breaking a fall) -------------------------------------

    /** Where the running action poured water, so that it scoops the water back up when it ends. */
    private static final StateKey<BlockPos> POURED_WATER = StateKey.sensed("poured_water_pos");
    /** Never sensed: only the break-fall action promises it, so its plan lasts until the action ends on landing. */
    private static final StateKey<Boolean> FALL_BROKEN = StateKey.derived("fall_broken");

    /** Pours the water bucket in the main hand at a position; the bucket becomes empty. */
    private static Action.Signal pourWater(Action.Context<? extends Marine> context, BlockPos pos) {
        // Two checks guard the pour, then four steps: place a water block, play the emptying
        // sound, swap the bucket for an empty one, and record the position so that
        // scoopPouredWater can find it when the action finishes.
        Marine marine = context.getActor();
        Level level = marine.level();
        // Aborts when the main hand lacks a water bucket or the target block cannot be replaced,
        // so the pour never overwrites a solid block. A second call in the same action also aborts
        // here, because the hand then holds an empty bucket.
        if (!marine.getMainHandItem().is(Items.WATER_BUCKET) || !level.getBlockState(pos).canBeReplaced()) {
            return Action.Signal.ABORT;
        }
        level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
        // A null player argument means no player is left out of the sound broadcast, so everyone
        // nearby hears it.
        level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Emptying the bucket as a player's use would keeps the item count honest, and it lets the
        // scoop step below recognise the empty bucket it must refill.
        marine.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        // An immutable copy is stored because the position passed in can be a mutable one that
        // might change after the call.
        context.getBlackboard(Blackboard.Scope.ACTION).set(POURED_WATER, pos.immutable());
        return Action.Signal.CONTINUE;
    }

    /** Scoops poured water back into the empty bucket in hand, as a player would. */
    private static void scoopPouredWater(Action.Context<? extends Marine> context) {
        Marine marine = context.getActor();
        // No recorded position means the action ended before pouring, for example after an abort
        // in pourWater, so there is nothing to take back.
        BlockPos pos = context.getBlackboard(Blackboard.Scope.ACTION).getOrNull(POURED_WATER);
        if (pos == null) {
            return;
        }
        Level level = marine.level();
        // Only a still-standing water source can be bucketed, and only an empty bucket in the main
        // hand can take it; if the water has turned to flowing water or the marine has switched
        // items, the water stays where it is.
        if (level.getBlockState(pos).is(Blocks.WATER) && level.getFluidState(pos).isSource()
                && marine.getMainHandItem().is(Items.BUCKET)) {
            // Clearing the block and handing back a full bucket restores the state from before the
            // pour, so the next fire or fall can use the same bucket again.
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            marine.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        }
    }

    /**
     * The one step that satisfies the bucket-equipped precondition of both EXTINGUISH_FIRE and
     * BREAK_FALL. A burning marine with the bucket only in its pack gets a two-step plan: this
     * action, then EXTINGUISH_FIRE.
     */
    private static final Action<Marine> EQUIP_WATER_BUCKET = BLibAction.builder("EquipWaterBucketAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(ExtinguishFireSensors.HAS_WATER_BUCKET_IN_INVENTORY.key(), isTrue())
            .addPrecondition(ExtinguishFireSensors.HAS_WATER_BUCKET_EQUIPPED.key(), isFalse())
            .addEffect(ExtinguishFireSensors.HAS_WATER_BUCKET_EQUIPPED.key().asDerived(), true)
            .withPerformCallback(EquipWaterBucketAction::perform)
            .build();

    /**
     * Needs the bucket in hand and a replaceable block at the feet, and promises that the fire
     * goes out. The water is scooped back by the finish callback, whatever ends the action.
     */
    private static final Action<Marine> EXTINGUISH_FIRE = BLibAction.builder("ExtinguishFireAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(GOAPSensors.IS_ON_FIRE.key(), isTrue())
            .addPrecondition(ExtinguishFireSensors.HAS_WATER_BUCKET_EQUIPPED.key(), isTrue())
            .addPrecondition(ExtinguishFireSensors.CAN_PLACE_WATER_AT_FEET.key(), isTrue())
            .addEffect(GOAPSensors.IS_ON_FIRE.key().asDerived(), false)
            .withPerformCallback(context -> {
                Action.Context<Marine> ctx = context;
                // After the first pour the blackboard holds the position, so later ticks just keep
                // going instead of calling pourWater again, which would abort on the now-empty
                // bucket.
                return ctx.getBlackboard(Blackboard.Scope.ACTION).contains(POURED_WATER)
                        ? Action.Signal.CONTINUE : pourWater(ctx, ctx.getActor().blockPosition());
            })
            .withFinishCallback(MarineGOAP::scoopPouredWater)
            .build();

    /**
     * Pours water on the predicted landing block once the marine is close to it, and only when the
     * landing is not already a fluid. Its only effect is FALL_BROKEN, which no sensor resets
     * during the plan.
     */
    private static final Action<Marine> BREAK_FALL = BLibAction.builder("BreakFallAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(BreakFallSensors.IS_FALLING_DANGEROUSLY.key(), isTrue())
            .addPrecondition(BreakFallSensors.WILL_LAND_IN_FLUID.key(), isFalse())
            .addPrecondition(ExtinguishFireSensors.HAS_WATER_BUCKET_EQUIPPED.key(), isTrue())
            .addPrecondition(BreakFallSensors.IS_CLOSE_TO_LANDING.key(), isTrue())
            .addPrecondition(BreakFallSensors.CAN_PLACE_WATER_AT_LANDING.key(), isTrue())
            .addEffect(FALL_BROKEN, true)
            .withPerformCallback(context -> {
                Action.Context<Marine> ctx = context;
                if (ctx.getBlackboard(Blackboard.Scope.ACTION).contains(POURED_WATER)) {
                    // Landed in the poured water (or beside it): the finish callback scoops it back.
                    Marine marine = ctx.getActor();
                    // Once poured, the action waits: it completes on the first tick the marine
                    // stands on ground or is in water, and continues while still in the air.
                    return marine.onGround() || marine.isInWater() ? Action.Signal.COMPLETE : Action.Signal.CONTINUE;
                }
                // The landing position is read from the sensed world state; a missing entry counts
                // as none, and with no landing known the action aborts instead of pouring blindly.
                Option<BlockPos> landing = ctx.getWorldState().getOrDefault(BreakFallSensors.LANDING_BLOCK_POS.key(), Option.none());
                return landing.isNone() ? Action.Signal.ABORT : pourWater(ctx, landing.unwrap());
            })
            .withFinishCallback(MarineGOAP::scoopPouredWater)
            .build();

    // -- Items found by the utility sensors: fetch, pick up, equip, use ---------------------------

    private static <R extends ItemStrategyResult<?, ?>> Action.Signal equipFromInventory(
            Action.Context<Marine> context, StateKey<Option<R>> key) {
        // The best result of a utility sensor is read from world state, with none as the default
        // when the key is absent.
        Option<R> best = context.getWorldState().getOrDefault(key, Option.none());
        // Only a result found in the marine's inventory carries an entry to equip; a result in the
        // world or hands fails the deconstruction pattern and the action aborts.
        if (best.isNone() || !(best.unwrap().itemTarget() instanceof ItemTarget.Inventory(BLibInventory.Entry entry))) {
            return Action.Signal.ABORT;
        }
        // The signal of the equip call becomes this action's signal, so the action finishes or
        // keeps going exactly as the equip does.
        return EquipItemAction.perform(context.getActor(), entry, EquipmentSlot.MAINHAND);
    }

    /**
     * First link of the fire-resistance chain. A best item lying out of range in the world gives a
     * four-step plan: move here, then pick up, equip and use. Each link's effect is the next
     * link's precondition.
     */
    private static final Action<Marine> MOVE_TO_BEST_FRI = BLibAction.builder("MoveToBestFRIAction")
            .addMasks(ActionMasks.MOVE)
            .addPrecondition(FRISensors.BEST_FRI_LOCATION.key(), equalTo(ItemTarget.Location.WORLD))
            .addPrecondition(FRISensors.IS_BEST_WORLD_FRI_IN_RANGE.key(), isFalse())
            .addEffect(FRISensors.IS_BEST_WORLD_FRI_IN_RANGE.key().asDerived(), true)
            .withPerformCallback(ctx -> MoveToTargetAction.perform(ctx, FRISensors.BEST_FRI_IN_WORLD.key(), result -> result.itemTarget().itemEntity().position()))
            .withFinishCallback(MoveToTargetAction::onFinish)
            .build();

    /**
     * Moves the best item from the world to the inventory, once the move step has brought it in
     * range; it declares no masks.
     */
    private static final Action<Marine> PICK_UP_BEST_FRI = BLibAction.builder("PickUpBestFRIAction")
            .addPrecondition(FRISensors.BEST_FRI_LOCATION.key(), equalTo(ItemTarget.Location.WORLD))
            .addPrecondition(FRISensors.IS_BEST_WORLD_FRI_IN_RANGE.key(), isTrue())
            .addEffect(FRISensors.BEST_FRI_LOCATION.key().asDerived(), ItemTarget.Location.INVENTORY)
            .withPerformCallback(ctx -> PickUpNearbyItemAction.perform(ctx, FRISensors.BEST_FRI_IN_WORLD.key(), result -> result.itemTarget().itemEntity()))
            .build();

    /**
     * Reuses equipFromInventory with the inventory-side sensor key, so an item already in the pack
     * gives a two-step plan of equip then use.
     */
    private static final Action<Marine> EQUIP_BEST_FRI = BLibAction.builder("EquipBestFRIAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(FRISensors.BEST_FRI_LOCATION.key(), equalTo(ItemTarget.Location.INVENTORY))
            .addEffect(FRISensors.BEST_FRI_LOCATION.key().asDerived(), ItemTarget.Location.EQUIPPED)
            .withPerformCallback(ctx -> equipFromInventory(ctx, FRISensors.BEST_FRI_IN_INVENTORY.key()))
            .build();

    /**
     * The last step; its derived effect is the desired condition of ACQUIRE_FIRE_RESISTANCE_GOAL.
     */
    private static final Action<Marine> USE_BEST_FRI = BLibAction.builder("UseBestFRIAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(FRISensors.BEST_FRI_LOCATION.key(), equalTo(ItemTarget.Location.EQUIPPED))
            .addEffect(GOAPSensors.HAS_FIRE_RESISTANCE.key().asDerived(), true)
            .withPerformCallback(UseFRIAction::perform)
            .build();

    /**
     * Same four-link chain as fire resistance, keyed on the healing sensors; a marine that already
     * carries a healing item skips the move and pick-up links.
     */
    private static final Action<Marine> MOVE_TO_BEST_HEALING_ITEM = BLibAction.builder("MoveToBestHealingItemAction")
            .addMasks(ActionMasks.MOVE)
            .addPrecondition(HealingSensors.BEST_HEALING_ITEM_LOCATION.key(), equalTo(ItemTarget.Location.WORLD))
            .addPrecondition(HealingSensors.IS_BEST_WORLD_HEALING_ITEM_IN_RANGE.key(), isFalse())
            .addEffect(HealingSensors.IS_BEST_WORLD_HEALING_ITEM_IN_RANGE.key().asDerived(), true)
            .withPerformCallback(ctx -> MoveToTargetAction.perform(ctx, HealingSensors.BEST_HEALING_ITEM_IN_WORLD.key(), result -> result.itemTarget().itemEntity().position()))
            .withFinishCallback(MoveToTargetAction::onFinish)
            .build();

    private static final Action<Marine> PICK_UP_BEST_HEALING_ITEM = BLibAction.builder("PickUpBestHealingItemAction")
            .addPrecondition(HealingSensors.BEST_HEALING_ITEM_LOCATION.key(), equalTo(ItemTarget.Location.WORLD))
            .addPrecondition(HealingSensors.IS_BEST_WORLD_HEALING_ITEM_IN_RANGE.key(), isTrue())
            .addEffect(HealingSensors.BEST_HEALING_ITEM_LOCATION.key().asDerived(), ItemTarget.Location.INVENTORY)
            .withPerformCallback(ctx -> PickUpNearbyItemAction.perform(ctx, HealingSensors.BEST_HEALING_ITEM_IN_WORLD.key(), result -> result.itemTarget().itemEntity()))
            .build();

    private static final Action<Marine> EQUIP_BEST_HEALING_ITEM = BLibAction.builder("EquipBestHealingItemAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(HealingSensors.BEST_HEALING_ITEM_LOCATION.key(), equalTo(ItemTarget.Location.INVENTORY))
            .addEffect(HealingSensors.BEST_HEALING_ITEM_LOCATION.key().asDerived(), ItemTarget.Location.EQUIPPED)
            .withPerformCallback(ctx -> equipFromInventory(ctx, HealingSensors.BEST_HEALING_ITEM_IN_INVENTORY.key()))
            .build();

    /**
     * Its effect clears IS_HURT on the derived side, which is exactly what HEAL_SELF_GOAL desires.
     */
    private static final Action<Marine> USE_BEST_HEALING_ITEM = BLibAction.builder("UseBestHealingItemAction")
            .addMasks(ActionMasks.USE_MAIN_HAND)
            .addPrecondition(HealingSensors.BEST_HEALING_ITEM_LOCATION.key(), equalTo(ItemTarget.Location.EQUIPPED))
            .addEffect(HealingSensors.IS_HURT.key().asDerived(), false)
            .withPerformCallback(UseHealingItemAction::perform)
            .build();

    /**
     * A single-step plan: the sensors pick the best armour set, and this action puts it on.
     */
    private static final Action<Marine> EQUIP_BEST_ARMOR = BLibAction.builder("EquipBestArmorSetFromInventoryAction")
            .addPrecondition(EquipArmorSensors.HAS_ARMOR_TO_EQUIP.key(), isTrue())
            .addEffect(EquipArmorSensors.HAS_ARMOR_TO_EQUIP.key().asDerived(), false)
            .withPerformCallback(EquipBestArmorSetFromInventoryAction::perform)
            .build();

    // -- Goals --------------------------------------------------------------------------------

    private static final Goal BREAK_FALL_GOAL = Goal.builder("BreakFallGoal")
            .addPrecondition(BreakFallSensors.IS_FALLING_DANGEROUSLY.key(), isTrue())
            .addPrecondition(BreakFallSensors.WILL_LAND_IN_FLUID.key(), isFalse())
            .addDesiredCondition(FALL_BROKEN, isTrue())
            .build();

    /**
     * Applies only while the sensed state says the marine is burning; the desired condition is met
     * by EXTINGUISH_FIRE, which may first need EQUIP_WATER_BUCKET.
     */
    private static final Goal EXTINGUISH_FIRE_GOAL = Goal.builder("ExtinguishFireGoal")
            .addPrecondition(GOAPSensors.IS_ON_FIRE.key(), isTrue())
            .addDesiredCondition(GOAPSensors.IS_ON_FIRE.key().asDerived(), isFalse())
            .build();

    /**
     * Whether fire resistance is wanted is decided inside FRISensors; this goal only reacts to
     * that flag.
     */
    private static final Goal ACQUIRE_FIRE_RESISTANCE_GOAL = Goal.builder("AcquireFireResistanceGoal")
            .addPrecondition(FRISensors.WANTS_FIRE_RESISTANCE.key(), isTrue())
            .addDesiredCondition(GOAPSensors.HAS_FIRE_RESISTANCE.key().asDerived(), isTrue())
            .build();

    /**
     * Met by the healing chain's use step; with no healing item known anywhere, no chain reaches
     * the desired condition.
     */
    private static final Goal HEAL_SELF_GOAL = Goal.builder("HealSelfGoal")
            .addPrecondition(HealingSensors.IS_HURT.key(), isTrue())
            .addDesiredCondition(HealingSensors.IS_HURT.key().asDerived(), isFalse())
            .build();

    /**
     * Pairs one-to-one with EQUIP_BEST_ARMOR, the only action with this goal's effect.
     */
    private static final Goal EQUIP_BEST_ARMOR_GOAL = Goal.builder("EquipBestArmorGoal")
            .addPrecondition(EquipArmorSensors.HAS_ARMOR_TO_EQUIP.key(), isTrue())
            .addDesiredCondition(EquipArmorSensors.HAS_ARMOR_TO_EQUIP.key().asDerived(), isFalse())
            .build();

    /**
     * Not adopted while the marine wants water breathing, so it does not pull the marine ashore
     * during that goal's plan.
     */
    private static final Goal GET_OUT_OF_WATER_GOAL = Goal.builder("GetOutOfWaterGoal")
            .addPrecondition(IdleSensors.IS_IN_WATER.key(), isTrue())
            .addPrecondition(WBISensors.WANTS_WATER_BREATHING.key(), isFalse())
            .addDesiredCondition(IdleSensors.IS_IN_WATER.key().asDerived(), isFalse())
            .build();

    /**
     * Reached by RETURN_HOME_ACTION from IdleActions, whose conditions are defined there.
     */
    private static final Goal RETURN_HOME_GOAL = Goal.builder("ReturnHomeGoal")
            .addPrecondition(IdleSensors.IS_AWAY_FROM_HOME.key(), isTrue())
            .addDesiredCondition(IdleSensors.IS_AWAY_FROM_HOME.key().asDerived(), isFalse())
            .build();

    /**
     * Desires that the bored flag be cleared, which WANDER_ACTION is expected to provide.
     */
    private static final Goal WANDER_GOAL = Goal.builder("WanderGoal")
            .addPrecondition(IdleSensors.IS_BORED.key(), isTrue())
            .addDesiredCondition(IdleSensors.IS_BORED.key().asDerived(), isFalse())
            .build();

    // -- The agent's lists --------------------------------------------------------------------

    private static final List<Sensor.Mono<? super Marine, ?>> SENSORS = List.of(
            GOAPSensors.HEALTH_RATIO,
            GOAPSensors.IS_ON_GROUND,
            GOAPSensors.IS_UNDERWATER,
            GOAPSensors.IS_IN_WATER,
            GOAPSensors.IS_ON_FIRE,
            GOAPSensors.IS_IN_LAVA,
            GOAPSensors.HAS_FIRE_RESISTANCE,
            GOAPSensors.FIRE_RESISTANCE_REMAINING_TICKS,
            GOAPSensors.HAS_WATER_BREATHING,
            GOAPSensors.HAS_ATTACK_TARGET,
            HumanGOAPSensors.IS_NEAR_RADIOACTIVE_BIOME,
            HumanGOAPSensors.IS_LEADER_STAYING_UNDERWATER,
            HumanGOAPSensors.IS_IN_AIRLESS_ENVIRONMENT,
            HumanGOAPSensors.IS_IN_EXTREME_HEAT,
            HumanGOAPSensors.IS_IN_EXTREME_COLD,
            HumanGOAPSensors.AIR_RATIO,
            HumanGOAPSensors.WATER_BREATHING_REMAINING_TICKS,
            // break fall and extinguish fire
            BreakFallSensors.IS_FALLING_DANGEROUSLY,
            BreakFallSensors.LANDING_BLOCK_POS,
            BreakFallSensors.WILL_LAND_IN_FLUID,
            BreakFallSensors.IS_CLOSE_TO_LANDING,
            BreakFallSensors.CAN_PLACE_WATER_AT_LANDING,
            ExtinguishFireSensors.WATER_BUCKET_IN_INVENTORY,
            ExtinguishFireSensors.HAS_WATER_BUCKET_IN_INVENTORY,
            ExtinguishFireSensors.HAS_WATER_BUCKET_EQUIPPED,
            ExtinguishFireSensors.CAN_PLACE_WATER_AT_FEET,
            // fire resistance
            FRISensors.WANTS_FIRE_RESISTANCE,
            FRISensors.BEST_FRI_IN_HANDS,
            FRISensors.BEST_FRI_IN_INVENTORY,
            FRISensors.BEST_FRI_IN_WORLD,
            FRISensors.BEST_FRI,
            FRISensors.BEST_FRI_LOCATION,
            FRISensors.IS_BEST_WORLD_FRI_IN_RANGE,
            // healing
            HealingSensors.IS_HURT,
            HealingSensors.BEST_HEALING_ITEM_IN_HANDS,
            HealingSensors.BEST_HEALING_ITEM_IN_INVENTORY,
            HealingSensors.BEST_HEALING_ITEM_IN_WORLD,
            HealingSensors.BEST_HEALING_ITEM,
            HealingSensors.BEST_HEALING_ITEM_LOCATION,
            HealingSensors.IS_BEST_WORLD_HEALING_ITEM_IN_RANGE,
            // water breathing
            WBISensors.WANTS_WATER_BREATHING,
            WBISensors.BEST_WBI_IN_HANDS,
            WBISensors.BEST_WBI_IN_INVENTORY,
            WBISensors.BEST_WBI_IN_WORLD,
            WBISensors.BEST_WBI,
            WBISensors.BEST_WBI_LOCATION,
            WBISensors.IS_BEST_WORLD_WBI_IN_RANGE,
            // cut free and ammunition
            CutFreeSensors.NEAREST_NETTED_MARINE,
            CutFreeSensors.HAS_NETTED_MARINE_NEARBY,
            CutFreeSensors.IS_NETTED_MARINE_IN_RANGE,
            CutFreeSensors.HAS_BLADE_IN_INVENTORY,
            CutFreeSensors.HAS_BLADE_EQUIPPED,
            AmmoSensors.NEAREST_USABLE_AMMO_IN_WORLD,
            AmmoSensors.HAS_USABLE_AMMO_IN_WORLD,
            AmmoSensors.IS_NEAREST_AMMO_IN_RANGE,
            AmmoSensors.SHOULD_COLLECT_AMMO,
            // armour
            EquipArmorSensors.BEST_HELMET,
            EquipArmorSensors.BEST_CHESTPLATE,
            EquipArmorSensors.BEST_LEGGINGS,
            EquipArmorSensors.BEST_BOOTS,
            EquipArmorSensors.MK50_ARMOR_SET_TARGET,
            EquipArmorSensors.PRESSURE_SUIT_ARMOR_SET_TARGET,
            EquipArmorSensors.NETHER_CHITIN_ARMOR_SET_TARGET,
            EquipArmorSensors.PLATED_NETHER_CHITIN_ARMOR_SET_TARGET,
            EquipArmorSensors.BEST_ARMOR_SET_TARGET,
            EquipArmorSensors.HAS_ARMOR_TO_EQUIP,
            // idling
            FollowLeaderSensors.HAS_PLAYER_LEADER,
            IdleSensors.IS_IN_WATER,
            IdleSensors.IS_AWAY_FROM_HOME,
            IdleSensors.IS_BORED,
            IdleSensors.IS_CLEAR_TO_GO_HOME,
            IdleSensors.IS_CLEAR_TO_LEAVE_WATER
    );

    /**
     * Every action the planner may chain; an action left out here can never appear in a plan, even
     * if a goal could use it.
     */
    private static final List<Action<Marine>> ACTIONS = List.of(
            EQUIP_WATER_BUCKET,
            BREAK_FALL,
            EXTINGUISH_FIRE,
            MOVE_TO_BEST_FRI,
            PICK_UP_BEST_FRI,
            EQUIP_BEST_FRI,
            USE_BEST_FRI,
            MOVE_TO_BEST_HEALING_ITEM,
            PICK_UP_BEST_HEALING_ITEM,
            EQUIP_BEST_HEALING_ITEM,
            USE_BEST_HEALING_ITEM,
            widen(WBIActions.MOVE_TO_BEST_WBI),
            WBIActions.<Marine>pickUpBestWBIFactory(),
            WBIActions.<Marine>equipBestWBIFactory(),
            widen(WBIActions.USE_BEST_WBI),
            CutFreeActions.EQUIP_BLADE,
            CutFreeActions.MOVE_TO_NETTED_MARINE,
            CutFreeActions.CUT_FREE,
            AmmoActions.MOVE_TO_AMMO,
            AmmoActions.PICK_UP_AMMO,
            EQUIP_BEST_ARMOR,
            IdleActions.GET_OUT_OF_WATER_ACTION,
            IdleActions.RETURN_HOME_ACTION,
            IdleActions.WANDER_ACTION
    );

    /**
     * holdsMainHand compares the current goal against MAIN_HAND_GOALS, so both lists must name the
     * same goal objects for that check to work.
     */
    private static final List<Goal> GOALS = List.of(
            BREAK_FALL_GOAL,
            EXTINGUISH_FIRE_GOAL,
            ACQUIRE_FIRE_RESISTANCE_GOAL,
            HEAL_SELF_GOAL,
            WBIGoals.ACQUIRE_WATER_BREATHING_GOAL,
            CutFreeGoals.CUT_FREE_NETTED_MARINE_GOAL,
            AmmoGoals.COLLECT_AMMO_GOAL,
            EQUIP_BEST_ARMOR_GOAL,
            GET_OUT_OF_WATER_GOAL,
            RETURN_HOME_GOAL,
            WANDER_GOAL
    );

    /** The goals whose plans take the main hand (water, potions, healing items, a blade). */
    private static final List<Goal> MAIN_HAND_GOALS = List.of(BREAK_FALL_GOAL, EXTINGUISH_FIRE_GOAL, ACQUIRE_FIRE_RESISTANCE_GOAL,
            HEAL_SELF_GOAL, WBIGoals.ACQUIRE_WATER_BREATHING_GOAL, CutFreeGoals.CUT_FREE_NETTED_MARINE_GOAL);

    /**
     * An action written for any mob or living entity runs for a marine too: its callbacks only
     * read the actor as that wider type.
     */
    @SuppressWarnings("unchecked")
    private static Action<Marine> widen(Action<? super Marine> action) {
        // Generics are erased at run time, so the cast changes only the compile-time type and
        // returns the same action object.
        return (Action<Marine>) action;
    }

    /**
     * The marine whose senses and actions the agent works with, passed on each tick.
     */
    private final Marine marine;
    /**
     * One agent per marine holds that marine's planning state, while the lists it is built from
     * are the shared static ones.
     */
    private final Agent<Marine> agent;

    public MarineGOAP(Marine marine) {
        this.marine = marine;
        // List.of gives unmodifiable lists, so sharing them across every marine's agent cannot let
        // one agent change another's options.
        this.agent = new Agent<>(SENSORS, ACTIONS, GOALS);
    }

    /** Senses, plans and runs one step of the current plan. */
    public void tick() {
        // All sensing, goal choice and plan steps happen inside this one call; between calls the
        // agent keeps its current plan.
        agent.tick(marine);
    }

    /** True while a plan is under way. */
    public boolean isBusy() {
        // A null current goal is the agent's sign that no plan is running.
        return agent.getCurrentGoal() != null;
    }

    /** True while a plan that takes the main hand is under way. */
    public boolean holdsMainHand() {
        // Ammunition, armour and idle goals are absent from that list, so their plans leave the
        // main hand free for other uses.
        return isBusy() && MAIN_HAND_GOALS.contains(agent.getCurrentGoal());
    }

    /** A crouching entity beyond the concealment distance cannot be picked out by the observer. */
    public static boolean isConcealedFrom(LivingEntity observer, LivingEntity entity) {
        // Compares squared distances to avoid a square root: the limit is 8 × 8 = 64. A crouching
        // entity 9 blocks away gives 81 > 64 and is concealed, while one exactly 8 blocks away
        // gives 64 and is not; a standing entity is never concealed.
        return entity.isCrouching() && observer.distanceToSqr(entity) > CONCEALMENT_DISTANCE * CONCEALMENT_DISTANCE;
    }
}
