/*
 * Defines an acid that flows like a liquid and comes in several kinds, with the source and flowing
 * forms sharing one abstract base. Each instance holds an AcidKind, and every link to its partner
 * fluid, its bucket and its placed block goes through HumanChemicals by that kind. The base fixes
 * the flow tuning and blocks new sources from forming. The nested Source and Flowing classes
 * differ only in how they report amount and source status.
 */
package com.sytenia.common.gameplay.acid;

import com.sytenia.common.registry.init.HumanChemicals;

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

public abstract class AcidFluid extends FlowingFluid {
    /**
     * This is how many blocks sideways a flowing acid searches for a drop before it spreads level.
     */
    public static final int SLOPE_FIND_DISTANCE = 4;
    /**
     * Each sideways step lowers the amount by this much. A source of 8 feeds neighbours of 7, then
     * 6, and so on down to 1, so acid reaches seven blocks out on flat ground.
     */
    public static final int DROP_OFF = 1;
    /**
     * This is the number of game ticks between spread updates.
     */
    public static final int TICK_DELAY = 5;
    /**
     * getExplosionResistance returns this value.
     */
    private static final float EXPLOSION_RESISTANCE = 100.0F;

    /**
     * The kind picks which registered source, flowing fluid, bucket and block this instance pairs
     * with.
     */
    protected final AcidKind kind;

    protected AcidFluid(AcidKind kind) {
        this.kind = kind;
    }

    public AcidKind kind() {
        return kind;
    }

    @Override
    public @NotNull Fluid getFlowing() {
        return HumanChemicals.flowingAcid(this.kind);
    }

    @Override
    public @NotNull Fluid getSource() {
        return HumanChemicals.acid(this.kind);
    }

    @Override
    public @NotNull Item getBucket() {
        return HumanChemicals.acidBucket(this.kind);
    }

    @Override
    protected void beforeDestroyingBlock(@NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockState state) {
        // The block entity is looked up only when the state reports one through hasBlockEntity;
        // otherwise null is passed on.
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
    public int getTickDelay(@NotNull LevelReader level) {
        return TICK_DELAY;
    }

    @Override
    public @NotNull BlockState createLegacyBlock(@NotNull FluidState state) {
        // The block state comes from the acid block of the same kind, with LiquidBlock.LEVEL
        // set from this fluid state's getLegacyLevel value.
        return HumanChemicals.acidBlock(this.kind).defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    @Override
    public boolean isSame(@NotNull Fluid fluid) {
        // Source and flowing acid of the same kind count as one fluid. An acid of any other kind
        // counts as different.
        return fluid == HumanChemicals.acid(this.kind) || fluid == HumanChemicals.flowingAcid(this.kind);
    }

    @Override
    public boolean canBeReplacedWith(@NotNull FluidState fluidState, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull Fluid fluid, @NotNull Direction direction) {
        // True only for a fluid outside this kind's source and flowing pair that arrives from
        // above; false otherwise.
        return direction == Direction.DOWN && !isSame(fluid);
    }

    @Override
    protected boolean canConvertToSource(@NotNull Level level) {
        // Returning false means two neighbouring sources never create a new source between them.
        return false;
    }

    @Override
    protected float getExplosionResistance() {
        return EXPLOSION_RESISTANCE;
    }

    public static class Source extends AcidFluid {
        public Source(AcidKind kind) {
            super(kind);
        }

        @Override
        public int getAmount(@NotNull FluidState state) {
            // A source always reports the full amount of 8.
            return 8;
        }

        @Override
        public boolean isSource(@NotNull FluidState state) {
            return true;
        }
    }

    public static class Flowing extends AcidFluid {
        public Flowing(AcidKind kind) {
            super(kind);
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.@NotNull Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            // LEVEL must be registered here, because getAmount reads it from every
            // flowing state.
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(@NotNull FluidState state) {
            // The amount is the LEVEL value stored in the flowing state.
            return state.getValue(LEVEL);
        }

        @Override
        public boolean isSource(@NotNull FluidState state) {
            return false;
        }
    }
}
