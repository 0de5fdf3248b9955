/*
 * Acts as an invisible upper half that sits on a VaporizerBlock and hands almost everything to it.
 * Shape updates and survival checks remove the top once the block below stops being a vaporizer.
 * Breaking the top by hand breaks the base too. Item clicks and empty-hand clicks go to the base's
 * state, with the hit result moved down one block. Container access wraps the block entity below
 * in a VaporizerPortContainer built with true. Pick-block returns the vaporizer's item.
 */
package com.sytenia.common.gameplay.vaporizer;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

public class VaporizerTopBlock extends Block implements WorldlyContainerHolder {
	public static final MapCodec<VaporizerTopBlock> CODEC = simpleCodec(VaporizerTopBlock::new);

	public VaporizerTopBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected @NotNull MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction, @NotNull BlockState neighbor, @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
		// Only a change directly below matters here. When that block is no longer a vaporizer this
		// half becomes air, so a top never outlives its base; changes on other sides use the
		// default handling.
		if (direction == Direction.DOWN && ! (neighbor.getBlock() instanceof VaporizerBlock)) {
			return Blocks.AIR.defaultBlockState();
		} else {
			return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
		}
	}

	@Override
	protected boolean canSurvive(@NotNull BlockState state, @NotNull LevelReader level, @NotNull BlockPos pos) {
		// Placement needs a vaporizer directly underneath, the same test that updateShape uses to
		// remove the block.
		return level.getBlockState(pos.below()).getBlock() instanceof VaporizerBlock;
	}

	@Override
	public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
		// The linked break of the base runs only on the server side.
		if (!level.isClientSide) {
			if (level.getBlockState(pos.below()).getBlock() instanceof VaporizerBlock) {
				// Breaking the top also breaks the base, with the player passed as the breaker.
				// Drops are skipped for creative players, so breaking in survival still yields the
				// machine's drops.
				level.destroyBlock(pos.below(), !player.isCreative(), player);
			}
		}

		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
		BlockPos below = pos.below();
		BlockState machine = level.getBlockState(below);

		// With no vaporizer below, the click falls back to default handling instead of being
		// forwarded.
		if (! (machine.getBlock() instanceof VaporizerBlock)) {
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}

		// Moving the hit position to the base lets the vaporizer treat the click as if it had been
		// aimed at itself.
		return machine.useItemOn(stack, level, player, hand, hitResult.withPosition(below));
	}

	@Override
	protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
		BlockPos below = pos.below();
		BlockState machine = level.getBlockState(below);

		if (! (machine.getBlock() instanceof VaporizerBlock)) {
			return InteractionResult.PASS;
		}

		return machine.useWithoutItem(level, player, hitResult.withPosition(below));
	}

	@Override
	public @NotNull WorldlyContainer getContainer(@NotNull BlockState state, @NotNull LevelAccessor level, @NotNull BlockPos pos) {
		// Both tests must hold: the block entity below is an ElectricMachineBlockEntity, and the
		// block below is a vaporizer. If either fails, the shared VaporizerBlock.EMPTY_PORTS is
		// returned instead of a new wrapper.
		return level.getBlockEntity(pos.below()) instanceof ElectricMachineBlockEntity machine && level.getBlockState(pos.below()).getBlock() instanceof VaporizerBlock ? new VaporizerPortContainer(machine, true) : VaporizerBlock.EMPTY_PORTS;
	}

	@Override
	public @NotNull ItemStack getCloneItemStack(@NotNull LevelReader level, @NotNull BlockPos pos, @NotNull BlockState state) {
		BlockState below = level.getBlockState(pos.below());

		// Middle-click gives the vaporizer item, or an empty stack when the base is missing.
		return below.getBlock() instanceof VaporizerBlock ? new ItemStack(below.getBlock()) : ItemStack.EMPTY;
	}

	@Override
	protected boolean propagatesSkylightDown(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos) {
		return true;
	}
}
