package com.sytenia.common.gameplay.item;

import com.sytenia.common.registry.init.HumanBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Places the generator in the block above the clicked position, if that block can be replaced.
 * Clicking an existing generator places against the clicked face instead.
 */
public class HydroelectricGeneratorBlockItem extends BlockItem {
    public HydroelectricGeneratorBlockItem() {
        super(HumanBlocks.HYDROELECTRIC_GENERATOR.get(), new Properties());
    }

    /**
     * The returned context decides where the block goes. Returning ctx unchanged keeps vanilla
     * placement.
     */
    @Override
    @Nullable
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext ctx) {
        Level level = ctx.getLevel();
        BlockPos clickedPos = ctx.getClickedPos();

        // Clicked on an existing generator: place against the clicked face.
        Direction facing = ctx.getClickedFace().getOpposite();
        BlockPos stackFrom = clickedPos.relative(facing);
        // getClickedPos is already the block next to the one hit. Stepping back against the face
        // finds the hit block, and stepping forward again keeps the usual adjacent spot.
        if (level.getBlockState(stackFrom).getBlock() == this.getBlock()) {
            return BlockPlaceContext.at(ctx, stackFrom.relative(ctx.getClickedFace()), ctx.getClickedFace());
        }

        if (isWater(level.getFluidState(clickedPos).getType())) {
            // On water: move the placement to the block above.
            return lift(ctx, clickedPos.above());
        }
        // Every other click places one block higher than usual.
        return lift(ctx, clickedPos.above());
    }

    private static boolean isWater(Fluid fluid) {
        return fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER;
    }

    private static BlockPlaceContext lift(BlockPlaceContext ctx, BlockPos target) {
        Level level = ctx.getLevel();
        BlockState state = level.getBlockState(target);
        // If the block above cannot be replaced, placement falls back to the usual spot.
        if (!state.canBeReplaced(ctx)) return ctx; // target occupied: keep the original context
        return BlockPlaceContext.at(ctx, target, ctx.getClickedFace());
    }
}
