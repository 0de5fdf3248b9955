package com.sytenia.common.gameplay.entity.living.human.ai.generic.action;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.core.functional.option.Option;

import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Generic action that picks up a world item entity referenced by a sensed
 * {@link Option} and inserts it into the actor's inventory.
 * <p>
 * The caller extracts the {@link ItemEntity} from their option value via the
 * {@code itemEntityExtractor} function, keeping this class agnostic of the
 * option's type parameter.
 * <p>
 * If the item is picked up (even partially), returns
 * {@link Action.Signal#CONTINUE}. Returns
 * {@link Action.Signal#ABORT} when
 * nothing was picked up.
 */
public final class PickUpNearbyItemAction {

	private PickUpNearbyItemAction() {
		throw new UnsupportedOperationException();
	}

	public static <T extends LivingEntity & BLibInventoryHolder, V> Action.Signal perform(
		final Action.Context<T> context,
		final StateKey<Option<V>> sensorKey,
		final Function<V, ItemEntity> itemEntityExtractor
	) {
		final var actor = context.getActor();
		final var worldState = context.getWorldState();
		final Option<V> optValue = worldState.getOrDefault(sensorKey, Option.none());

		if (optValue.isNone()) {
			return Action.Signal.ABORT;
		}

		final ItemEntity itemEntity = itemEntityExtractor.apply(optValue.unwrap());
		if (itemEntity == null || itemEntity.isRemoved() || itemEntity.getItem().isEmpty()) {
			return Action.Signal.ABORT;
		}

		// A copy is inserted so the entity's own stack is untouched until the inserted count is
		// known.
		final var stack = itemEntity.getItem().copy();
		final var addResult = actor.getInventory().addItemStack(stack);

		// Success means the whole copy fit. Any result other than Success or Partial counts as
		// nothing inserted.
		final int inserted = switch (addResult) {
			case BLibInventory.AddResult.Success s -> stack.getCount();
			case BLibInventory.AddResult.Partial p -> p.count();
			default -> 0;
		};

		if (inserted <= 0) {
			return Action.Signal.ABORT;
		}

		actor.take(itemEntity, inserted);
		// The remainder is taken from the entity's current stack: 10 on the ground with 7 inserted
		// leaves 3, and with 10 inserted the entity is discarded.
		final var remaining = itemEntity.getItem().copy();
		remaining.shrink(inserted);

		if (remaining.isEmpty()) {
			itemEntity.discard();
		} else {
			itemEntity.setItem(remaining);
		}

		return Action.Signal.CONTINUE;
	}

}
