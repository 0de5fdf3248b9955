package com.sytenia.common.gameplay.entity.living.human.marine.ai;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.agent.Agent;
import com.just.ai.goap.goal.Goal;
import com.just.ai.goap.sensor.Sensor;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo.AmmoActions;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo.AmmoGoals;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo.AmmoSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeActions;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeGoals;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeSensors;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * The marine's goal planner: the sensors, actions and goals of its upkeep behaviours, in priority
 * order (freeing a netted squadmate before restocking ammunition), run by one GOAP agent per marine.
 */
public final class MarineGOAP {

    /** A crouching entity further than this from an observer is concealed from it. */
    public static final double CONCEALMENT_DISTANCE = 8.0D;

    private static final List<Sensor.Mono<? super Marine, ?>> SENSORS = List.of(
            GOAPSensors.HAS_ATTACK_TARGET,
            CutFreeSensors.NEAREST_NETTED_MARINE,
            CutFreeSensors.HAS_NETTED_MARINE_NEARBY,
            CutFreeSensors.IS_NETTED_MARINE_IN_RANGE,
            CutFreeSensors.HAS_BLADE_IN_INVENTORY,
            CutFreeSensors.HAS_BLADE_EQUIPPED,
            AmmoSensors.NEAREST_USABLE_AMMO_IN_WORLD,
            AmmoSensors.HAS_USABLE_AMMO_IN_WORLD,
            AmmoSensors.IS_NEAREST_AMMO_IN_RANGE,
            AmmoSensors.SHOULD_COLLECT_AMMO
    );

    private static final List<Action<Marine>> ACTIONS = List.of(
            CutFreeActions.EQUIP_BLADE,
            CutFreeActions.MOVE_TO_NETTED_MARINE,
            CutFreeActions.CUT_FREE,
            AmmoActions.MOVE_TO_AMMO,
            AmmoActions.PICK_UP_AMMO
    );

    private static final List<Goal> GOALS = List.of(
            CutFreeGoals.CUT_FREE_NETTED_MARINE_GOAL,
            AmmoGoals.COLLECT_AMMO_GOAL
    );

    private final Marine marine;
    private final Agent<Marine> agent;

    public MarineGOAP(Marine marine) {
        this.marine = marine;
        this.agent = new Agent<>(SENSORS, ACTIONS, GOALS);
    }

    /** Senses, plans and runs one step of the current plan. */
    public void tick() {
        agent.tick(marine);
    }

    /** True while a plan is under way. */
    public boolean isBusy() {
        return agent.getCurrentGoal() != null;
    }

    public Agent<Marine> getAgent() {
        return agent;
    }

    /** A crouching entity beyond the concealment distance cannot be picked out by the observer. */
    public static boolean isConcealedFrom(LivingEntity observer, LivingEntity entity) {
        return entity.isCrouching() && observer.distanceToSqr(entity) > CONCEALMENT_DISTANCE * CONCEALMENT_DISTANCE;
    }
}
