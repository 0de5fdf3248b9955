/*
 * Honey is built on the vanilla flowing-fluid engine, which does the spreading and calls the hooks
 * here for distance, drop-off, delay, replacement and block placement. The nested Source and
 * Flowing subclasses share every hook and differ only in how they report height and source status.
 * The block, bucket and fluid identity all resolve through registered holders, so both variants
 * count as one fluid family.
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
 * Honey fluid with separate source and flowing variants.
 *
 * It never forms new sources, flows slowly and drops the contents of blocks it replaces.
 */
public abstract class HoneyFluid extends FlowingFluid {
    /**
     * How many blocks sideways the flow logic searches for a downward drop before choosing a
     * direction.
     */
    public static final int SLOPE_FIND_DISTANCE = 3;
    /**
     * Height lost per block of sideways spread: a source at 8 feeds 6, 4 and then 2, so on flat
     * ground honey stops three blocks out.
     */
    public static final int DROP_OFF = 2;
    /**
     * Ticks between spread updates, one second at the normal rate of 20 ticks per second.
     */
    public static final int TICK_DELAY = 20;
    private static final float EXPLOSION_RESISTANCE = 100.0f;

    // Source and flowing variants resolve through the registered honey fluids and bucket.
    @Override public @NotNull Fluid getFlowing() { return HumanFluids.FLOWING_HONEY.get(); }
    @Override public @NotNull Fluid getSource() { return HumanFluids.HONEY.get(); }
    @Override public @NotNull Item getBucket() { return HumanItems.HONEY_BUCKET.get(); }

    @Override
    protected void beforeDestroyingBlock(@NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockState state) {
        // Only states that declare a block entity are looked up, so the replaced block's stored
        // contents drop with it; other blocks pass null.
        BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        Block.dropResources(state, level, pos, blockEntity);
    }

    @Override
    public int getSlopeFindDistance(@NotNull LevelReader level) {
        return SLOPE_FIND_DISTANCE;
    }

    @Override
    public int getDropOff(@NotNull LevelReader level) {
        return DROP_OFF;
    }

    @Override
    public @NotNull BlockState createLegacyBlock(@NotNull FluidState fluidState) {
        // Converts the fluid state to the honey liquid block, carrying its height over as the
        // block's level property.
        return CoreBlocks.HONEY.get().defaultBlockState()
                .setValue(LiquidBlock.LEVEL, getLegacyLevel(fluidState));
    }

    @Override
    public boolean isSame(@NotNull Fluid fluid) {
        // Matches both registered variants, which is what lets FluidContent.accepts treat source
        // and flowing honey as the same fluid.
        return fluid == HumanFluids.HONEY.get() || fluid == HumanFluids.FLOWING_HONEY.get();
    }

    @Override
    public boolean canBeReplacedWith(@NotNull FluidState fluidState, @NotNull BlockGetter level,
                                @NotNull BlockPos pos, @NotNull Fluid fluid, @NotNull Direction direction) {
        // Returning true for a non-honey fluid falling in from above lets other fluids replace
        // honey that way, while honey never displaces itself.
        return direction == Direction.DOWN && !isSame(fluid);
    }

    @Override
    public int getTickDelay(@NotNull LevelReader level) {
        return TICK_DELAY;
    }

    @Override
    protected boolean canConvertToSource(@NotNull Level level) {
        // With this false, two neighbouring sources never create a third, so each honey source has
        // to be placed directly.
        return false;
    }

    @Override
    protected float getExplosionResistance() {
        return EXPLOSION_RESISTANCE;
    }

    public static class Flowing extends HoneyFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            // Flowing states need the height property; without it the getValue call in getAmount
            // would have no such property to read.
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(@NotNull FluidState fluidState) {
            return fluidState.getValue(LEVEL);
        }

        @Override
        public boolean isSource(@NotNull FluidState fluidState) {
            return false;
        }
    }

    public static class Source extends HoneyFluid {
        @Override
        public int getAmount(@NotNull FluidState fluidState) {
            // Sources report the full height of 8, the value that the drop-off sequence starts
            // from.
            return 8;
        }

        @Override
        public boolean isSource(@NotNull FluidState fluidState) {
            return true;
        }
    }
}
