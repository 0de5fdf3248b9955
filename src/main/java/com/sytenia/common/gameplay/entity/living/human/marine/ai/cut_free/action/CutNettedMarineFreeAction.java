/*
 * Runs as a GOAP action that is called once per tick. Each call checks the netted target, the
 * distance and the blade again, then adds one to a progress count kept in the action-scoped
 * blackboard. On the last tick it frees the target. onFinish then empties the main hand.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.action;

import com.blib.api.common.goap.v1.action.impl.UnequipItemAction;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeSensors;
import com.sytenia.compatibility.avp_predator.HumanPredatorNet;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Action that performs the cutting mechanic to release a netted marine.
 * The marine faces the trapped ally and swings their blade at them.
 * Once the cut is complete the net is released and the blade takes damage.
 */
public class CutNettedMarineFreeAction {

	/** Number of ticks the cut takes. */
	public static final int CUT_DURATION_TICKS = 40;

	/** Number of ticks between each swing stroke during the cut. */
	public static final int STROKE_INTERVAL_TICKS = 10;

	private static final EquipmentSlot HAND_TO_USE = EquipmentSlot.MAINHAND;
	/**
	 * Progress counter that lasts between calls of the same action and reads as 0 when nothing has
	 * been stored yet.
	 */
	private static final StateKey<Integer> CUT_TICKS = StateKey.sensed("cut_free_ticks");

	/**
	 * Every check below runs on each call, so the cut aborts partway through if the target dies,
	 * gets freed some other way, moves out of reach, or the blade leaves the main hand.
	 */
	public static Action.Signal perform(Action.Context<? extends Marine> context) {
		Marine marine = context.getActor();
		ReadableWorldState worldState = context.getWorldState();

		Option<Marine> nettedOption = worldState.getOrDefault(
				CutFreeSensors.NEAREST_NETTED_MARINE.key(),
				Option.none());
		if (nettedOption.isNone()) {
			return Action.Signal.ABORT;
		}
		Marine netted = nettedOption.unwrap();
		if (!netted.isAlive() || !HumanPredatorNet.isNetted(netted)) {
			return Action.Signal.ABORT;
		}
		// Squared distance avoids a square root: the reach is 2.5 blocks, so any squared distance
		// of 6.25 or more aborts.
		if (marine.distanceToSqr(netted) >= 2.5D * 2.5D) {
			return Action.Signal.ABORT;
		}

		ItemStack blade = marine.getItemBySlot(HAND_TO_USE);
		if (!CutFreeSensors.isBlade(blade)) {
			return Action.Signal.ABORT;
		}

		marine.getLookControl().setLookAt(netted, 30.0F, 30.0F);

		Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
		int ticks = blackboard.getOrDefault(CUT_TICKS, 0);

		// The count is tested before it is incremented, so swings happen at stored values 0, 10,
		// 20 and 30, which gives four strokes over 40 calls.
		if (ticks % STROKE_INTERVAL_TICKS == 0) {
			marine.swing(InteractionHand.MAIN_HAND, true);
		}

		blackboard.set(CUT_TICKS, ++ticks);

		// Only the 40th call, after which ticks equals 40, falls through to the release.
		if (ticks < CUT_DURATION_TICKS) {
			return Action.Signal.CONTINUE;
		}

		HumanPredatorNet.release(netted);
		marine.level().playSound(
				null,
				netted.blockPosition(),
				SoundEvents.SHEEP_SHEAR,
				SoundSource.NEUTRAL,
				1.0F,
				1.1F);
		// The durability loss is charged to the cutting marine's main-hand slot, which is the same
		// slot the blade was read from.
		blade.hurtAndBreak(1, marine, HAND_TO_USE);

		return Action.Signal.COMPLETE;
	}

	/**
	 * Clears the main-hand slot that EquipBladeAction fills and passes on UnequipItemAction's
	 * signal.
	 */
	public static Action.Signal onFinish(Action.Context<? extends Marine> context) {
		return UnequipItemAction.perform(context.getActor(), HAND_TO_USE);
	}

	private CutNettedMarineFreeAction() {
		throw new UnsupportedOperationException();
	}
}
