/*
 * Lower half of a two-block Vaporizer machine. getStateForPlacement allows placement only when the
 * space above can take the top block, setPlacedBy then places that top block on the server, and
 * onRemove clears it when this half becomes a different block. getContainer wraps the block entity
 * in a non-top VaporizerPortContainer for automation. machineAt maps either half to the lower
 * half's block entity.
 */
package com.sytenia.common.gameplay.vaporizer;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.registry.init.HumanVaporizer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Placing one Vaporizer block gives a 2-block-tall machine: this lower half, which holds the
 * machine, and a top block placed above it.
 */
public class VaporizerBlock extends ElectricMachineBlock implements WorldlyContainerHolder
{
    public VaporizerBlock(BlockBehaviour.Properties properties)
    {
        super(properties, ElectricMachineKind.VAPORIZER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        var level = context.getLevel();
        var above = context.getClickedPos().above();
        // Returning null cancels placement. The checks run in order: above must be below the build
        // limit, inside the world border, replaceable, and free of entities colliding with the top
        // block's default shape. Clicking the highest buildable position fails the first check.
        if (above.getY() >= level.getMaxBuildHeight() || !level.getWorldBorder().isWithinBounds(above) || !level.getBlockState(above).canBeReplaced(context) || !level.isUnobstructed(HumanVaporizer.VAPORIZER_TOP.get().defaultBlockState(), above, CollisionContext.empty()))
        {
            return null;
        }
        return super.getStateForPlacement(context);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack)
    {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server places the top; UPDATE_ALL notifies neighbours and sends the change to
        // clients.
        if (!level.isClientSide)
        {
            level.setBlock(pos.above(), HumanVaporizer.VAPORIZER_TOP.get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston)
    {
        // onRemove also runs when only this block's state properties change, so this is computed
        // before super runs, and the top is cleared only when the block itself is replaced.
        boolean block_changed = !state.is(newState.getBlock());
        super.onRemove(state, level, pos, newState, movedByPiston);
        // Checks that the block above really is a top block, so an unrelated block there is left
        // alone.
        if (block_changed && !level.isClientSide && level.getBlockState(pos.above()).getBlock() instanceof VaporizerTopBlock)
        {
            level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state)
    {
        // With this shape the block's model is not drawn as a normal block, so the block entity's
        // renderer draws it.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Exposes the lower half's inventory to automation as a non-top port container, so none of its
     * faces act as ports.
     */
    @Override
    public @NotNull WorldlyContainer getContainer(@NotNull BlockState state, @NotNull LevelAccessor level, @NotNull BlockPos pos)
    {
        // A missing block entity, or one of another type, gets the shared port-less container.
        return level.getBlockEntity(pos) instanceof ElectricMachineBlockEntity machine ? new VaporizerPortContainer(machine, false) : EMPTY_PORTS;
    }

    /**
     * Returned when there is no machine inventory behind a position.
     */
    static final WorldlyContainer EMPTY_PORTS = new EmptyPorts();

    private static final class EmptyPorts extends SimpleContainer implements WorldlyContainer
    {
        private static final int[] NONE = new int[0];

        EmptyPorts()
        {
            // Zero slots, so inventory queries find nothing to read or write.
            super(0);
        }

        @Override
        public int @NotNull [] getSlotsForFace(@NotNull Direction side)
        {
            return NONE;
        }

        /**
         * Refuses every insertion on any face, including a null side.
         */
        public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction side)
        {
            return false;
        }

        @Override
        public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction side)
        {
            return false;
        }
    }

    /**
     * The top block is a second position, not a second machine. Resolves either half of a
     * Vaporizer to the machine's block entity, or null if there is none.
     */
    public static @Nullable ElectricMachineBlockEntity machineAt(LevelAccessor level, BlockPos pos)
    {
        var state = level.getBlockState(pos);
        // Querying the top at y 65 resolves to the lower half at y 64.
        var core = state.getBlock() instanceof VaporizerTopBlock ? pos.below() : pos;
        // The core must still be a VaporizerBlock, so a leftover top block over anything else
        // gives null.
        return level.getBlockState(core).getBlock() instanceof VaporizerBlock && level.getBlockEntity(core) instanceof ElectricMachineBlockEntity machine ? machine : null;
    }
}
