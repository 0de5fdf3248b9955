/*
 * Defines latex as a flowing fluid with a shared base and Flowing and Source variants. The base
 * ties both variants, the bucket and the placed block to their registry entries. It also fixes how
 * the fluid spreads: it is slow, it never makes new sources, and its own variants never displace
 * it. Flowing stores its level in the LEVEL state property, while Source always reports a full
 * amount.
 */
package com.sytenia.common.gameplay.fluid;

import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.NotNull;

/**
 * Latex, a slow fluid that never forms new sources.
 */
public abstract class LatexFluid extends FlowingFluid {

	public LatexFluid() {
	}

	@Override
	@NotNull
	public Fluid getFlowing() {
		return HumanFluids.FLOWING_LATEX.get();
	}

	@Override
	@NotNull
	public Fluid getSource() {
		return HumanFluids.LATEX.get();
	}

	@Override
	@NotNull
	public Item getBucket() {
		return HumanItems.LATEX_BUCKET.get();
	}

	@Override
	protected void beforeDestroyingBlock(@NotNull LevelAccessor pLevel, @NotNull BlockPos pPos,
			@NotNull BlockState pState) {
		// A block entity is looked up only when the state declares one, so plain blocks drop their
		// resources without a lookup.
		BlockEntity blockentity = pState.hasBlockEntity() ? pLevel.getBlockEntity(pPos) : null;
		Block.dropResources(pState, pLevel, pPos, blockentity);
	}

	public static final int SLOPE_FIND_DISTANCE = 3;
	public static final int DROP_OFF = 2;

	@Override
	public int getSlopeFindDistance(@NotNull LevelReader pLevel) {
		// How many blocks sideways the flowing fluid searches for a drop to flow towards.
		return SLOPE_FIND_DISTANCE;
	}

	@Override
	public int getDropOff(@NotNull LevelReader pLevel) {
		// Each horizontal step loses 2 levels, so a source at 8 gives 6, 4, then 2, and the fluid
		// reaches three blocks out on flat ground.
		return DROP_OFF;
	}

	@Override
	@NotNull
	public BlockState createLegacyBlock(@NotNull FluidState pState) {
		// getLegacyLevel turns the fluid state's amount into the LiquidBlock LEVEL value of the
		// placed latex block.
		return CoreBlocks.LATEX.get().defaultBlockState()
				.setValue(LiquidBlock.LEVEL, getLegacyLevel(pState));
	}

	@Override
	public boolean isSame(@NotNull Fluid fluidIn) {
		// Compared by identity against both registered variants, so source and flowing latex count
		// as the same fluid.
		return fluidIn == HumanFluids.LATEX.get() || fluidIn == HumanFluids.FLOWING_LATEX.get();
	}

	/**
	 * Fluid arriving sideways or from below never displaces latex, whatever its type.
	 */
	@Override
	public boolean canBeReplacedWith(@NotNull FluidState fluidState, @NotNull BlockGetter blockReader, @NotNull BlockPos pos, @NotNull Fluid fluidIn, @NotNull Direction direction) {
		// Other fluids falling in from above may displace latex, but its own variants never replace it.
		return direction == Direction.DOWN && !isSame(fluidIn);
	}

	public static final int TICK_DELAY = 30;

	/**
	 * Overrides the FlowingFluid tick delay without the annotation, so latex updates every 30
	 * ticks.
	 */
	public int getTickDelay(@NotNull LevelReader world) {
		return TICK_DELAY;
	}

	@Override
	protected boolean canConvertToSource(@NotNull Level world) {
		// Two neighbouring sources never create a new source block.
		return false;
	}

	private static final float EXPLOSION_RESISTANCE = 100.0F;

	@Override
	protected float getExplosionResistance() {
		// Resistance of the placed fluid to explosions.
		return EXPLOSION_RESISTANCE;
	}

	public static class Flowing extends LatexFluid {
		/**
		 * Flowing latex adds the LEVEL property that getAmount reads; Source has no such property
		 * and reports a fixed amount.
		 */
		protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> pBuilder) {
			super.createFluidStateDefinition(pBuilder);
			pBuilder.add(LEVEL);
		}

		public int getAmount(@NotNull FluidState pState) {
			return pState.getValue(LEVEL);
		}

		public boolean isSource(@NotNull FluidState fluid) {
			return false;
		}
	}

	public static class Source extends LatexFluid {
		public int getAmount(@NotNull FluidState state) {
			// A source is always at the full amount of 8, the value the drop-off counts down from.
			return 8;
		}

		public boolean isSource(@NotNull FluidState fluid) {
			return true;
		}
	}
}
