/*
 * Handles a player using a canister, an empty bucket or a filled bucket on a FluidEndpoint, moving
 * fluid in fixed 1000-unit steps. Each transfer first runs a simulated insert or extract and goes
 * ahead only if a full 1000 would move. The real transfer, held-item change and sound happen only
 * on the server, while both sides get the same sided success result. describe and playSound are
 * public helpers, and fluidInBucket maps bucket items to canister fluids through a lazily built
 * cache.
 */
package com.sytenia.common.gameplay.fluid;

import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

public final class FluidContainerInteractions {

	/**
	 * Built on the first fluidInBucket call and never rebuilt afterwards.
	 */
	private static Map<Item, Fluid> bucketFluids;

	private FluidContainerInteractions() {
	}

	/**
	 * @param endpoint what the held item is interacting with
	 */
	public static ItemInteractionResult useItem(ItemStack stack, Level level, BlockPos pos, Player player, InteractionHand hand, FluidEndpoint endpoint) {
		// The canister is checked first, and the empty bucket before the BucketItem check, because
		// the empty bucket is itself a BucketItem and would otherwise be sent to pourFromBucket.
		if (stack.is(HumanItems.CANISTER.get())) {
			return withCanister(stack, level, pos, player, hand, endpoint);
		}
		if (stack.is(Items.BUCKET)) {
			return drainIntoBucket(stack, level, pos, player, hand, endpoint);
		}
		if (stack.getItem() instanceof BucketItem) {
			return pourFromBucket(stack, level, pos, player, hand, endpoint);
		}
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	private static ItemInteractionResult withCanister(ItemStack stack, Level level, BlockPos pos, Player player, InteractionHand hand, FluidEndpoint endpoint) {
		FluidContent held = UniversalCanisterItem.getContent(stack);
		FluidContent inside = endpoint.getContent();
		int bucket = 1000;

		// Canister holds fluid: pour one bucket's worth into the endpoint.
		if (!held.isEmpty() && endpoint.insert(held.fluid(), bucket, true) == bucket) {
			// Reached only when the canister holds fluid and the simulated insert accepts all
			// 1000. Players with infinite materials keep the canister's content unchanged.
			if (!level.isClientSide) {
				endpoint.insert(held.fluid(), bucket, false);
				if (!player.hasInfiniteMaterials()) {
					UniversalCanisterItem.setContent(stack, held.withAmount(held.amount() - bucket));
				}
				playSound(level, pos, held.fluid(), false);
			}
			// The client returns success without touching anything, so the hand swing shows while
			// the server does the transfer.
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}

		// Otherwise draw one bucket's worth into the canister, if it has room.
		if (!inside.isEmpty() && held.accepts(inside.fluid())
				&& held.amount() + bucket <= 8000
				&& endpoint.extract(inside.fluid(), bucket, true) == bucket) {
			// Pouring was tried first, so drawing only happens when the canister accepts the
			// endpoint's fluid and stays within 8000 after adding 1000 (7000 passes, 7500 fails).
			if (!level.isClientSide) {
				Fluid fluid = inside.fluid();
				// A single-item copy is filled and handed to createFilledResult, which deals with
				// stacks of several canisters in the hand.
				ItemStack filled = stack.copyWithCount(1);
				endpoint.extract(fluid, bucket, false);
				UniversalCanisterItem.setContent(filled, FluidContent.of(fluid, held.amount() + bucket));
				player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, filled));
				playSound(level, pos, fluid, true);
			}
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}

		return ItemInteractionResult.FAIL;
	}

	private static ItemInteractionResult drainIntoBucket(ItemStack stack, Level level, BlockPos pos, Player player, InteractionHand hand, FluidEndpoint endpoint) {
		FluidContent inside = endpoint.getContent();
		int bucket = 1000;
		// Fluids whose bucket item is AIR cannot be carried in a bucket, so draining fails with
		// nothing changed.
		if (inside.isEmpty() || inside.fluid().getBucket() == Items.AIR) {
			return ItemInteractionResult.FAIL;
		}
		// A partial extract, for example only 600 available, fails rather than taking a fraction.
		if (endpoint.extract(inside.fluid(), bucket, true) < bucket) {
			return ItemInteractionResult.FAIL;
		}

		if (!level.isClientSide) {
			Fluid fluid = inside.fluid();
			endpoint.extract(fluid, bucket, false);
			player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(fluid.getBucket())));
			playSound(level, pos, fluid, true);
		}
		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}

	private static ItemInteractionResult pourFromBucket(ItemStack stack, Level level, BlockPos pos, Player player, InteractionHand hand, FluidEndpoint endpoint) {
		// Only buckets of fluids listed by canisterFluids map to a fluid; any other bucket yields
		// null and fails.
		Fluid fluid = fluidInBucket(stack.getItem());
		int bucket = 1000;
		if (fluid == null || endpoint.insert(fluid, bucket, true) < bucket) {
			return ItemInteractionResult.FAIL;
		}

		if (!level.isClientSide) {
			endpoint.insert(fluid, bucket, false);
			if (!player.hasInfiniteMaterials()) {
				// Players with infinite materials keep the filled bucket.
				player.setItemInHand(hand, new ItemStack(Items.BUCKET));
			}
			playSound(level, pos, fluid, false);
		}
		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * The filled/capacity readout, in buckets.
	 */
	public static Component describe(FluidEndpoint endpoint) {
		FluidContent content = endpoint.getContent();
		if (content.isEmpty()) {
			return Component.translatable("message.avp_human.canister.empty");
		}
		// Integer division floors both numbers, so 2500 units inside and a capacity of 8000 read
		// as 2 of 8 buckets.
		return Component.translatable("message.avp_human.canister.contents",
				UniversalCanisterItem.fluidName(content.fluid()),
				String.format(Locale.ROOT, "%,d", content.amount() / 1000),
				String.format(Locale.ROOT, "%,d", endpoint.getCapacity() / 1000))
				.withStyle(ChatFormatting.GRAY);
	}

	/**
	 * {@code fill} is from the player's point of view, so it drains the source.
	 */
	public static void playSound(Level level, BlockPos pos, Fluid fluid, boolean fill) {
		// Only lava-tagged fluids use the lava sounds; every other fluid uses the plain bucket
		// sounds.
		boolean lava = fluid.is(FluidTags.LAVA);
		SoundEvent sound = fill
				? (lava ? SoundEvents.BUCKET_FILL_LAVA : SoundEvents.BUCKET_FILL)
				: (lava ? SoundEvents.BUCKET_EMPTY_LAVA : SoundEvents.BUCKET_EMPTY);
		// With a null player the sound is sent to everyone nearby, including the user.
		level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
	}

	/** Which canister fluid a bucket item carries, or {@code null} if it carries none. */
	@Nullable
	public static synchronized Fluid fluidInBucket(Item bucket) {
		// Synchronized so the map is built once even with concurrent callers. If two fluids share
		// a bucket item, the later one in the list wins.
		if (bucketFluids == null) {
			bucketFluids = new HashMap<>();
			for (Fluid fluid : UniversalCanisterItem.canisterFluids()) {
				bucketFluids.put(fluid.getBucket(), fluid);
			}
		}
		return bucketFluids.get(bucket);
	}
}
