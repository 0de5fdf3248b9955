/*
 * Builds small structures in a booted server overworld and checks them through the blocks' own
 * entities. The first test sets a 2x2x2 cube of steel tank blocks and asks the far top cell for
 * its controller. It checks the controller's corner position, width, height and capacity. It then
 * empties a water bucket onto that top cell and checks the empty bucket, the stored water and the
 * comparator output. The second test sets a lead chest with an item pipe east of it and gives the
 * pipe's west end a pull setting. It moves both blocks a quarter turn clockwise with Sable and
 * checks that the setting now sits on the rotated face.
 */
package com.sytenia.common.gameplay.block.tank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Tank blocks form one multiblock tank that holds fluid; a ship move turns a pipe's end settings with it. */
class FluidTankTest {

    @Test
    void eightTankBlocksFormOneTankThatTakesBucketsOnAnyBlock() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // Each test in these files works at its own coordinates, so structures left in the shared
        // overworld do not touch one another.
        BlockPos corner = new BlockPos(3400, 64, 3400);
        // The triple loop sets all 8 offsets from 0 to 1 on each axis, so `corner` is the cube's
        // lowest x, y and z cell. Nothing else is called, so the tank must form from the block
        // placements alone.
        for (int x = 0; x < 2; x++) for (int y = 0; y < 2; y++) for (int z = 0; z < 2; z++) {
            level.setBlockAndUpdate(corner.offset(x, y, z), HumanBlocks.STEEL_FLUID_TANK.get().defaultBlockState());
        }
        // The cell at (1,1,1) is the one farthest from the corner, so getting `corner` back from
        // its controller shows that a distant member still resolves to the corner cell.
        FluidTankBlockEntity top = (FluidTankBlockEntity) level.getBlockEntity(corner.offset(1, 1, 1));
        FluidTankBlockEntity controller = top.controller();
        assertEquals(corner, controller.getBlockPos());
        assertEquals(2, controller.getWidth());
        assertEquals(2, controller.getHeight());
        // The capacity is compared with the class's own formula for width 2 and height 2, not with
        // a literal, so the test holds if the per-block amount changes.
        assertEquals(FluidTankBlockEntity.capacityOf(2, 2), controller.getCapacity());

        // useItemOn below reads the stack from the main hand, and the bucket left there afterwards
        // is what the next assert inspects.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        BlockPos clicked = top.getBlockPos();
        // The click lands on the top face of the top cell, not on the controller, which is what
        // the test name means by any block.
        level.getBlockState(clicked).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false));
        assertEquals(Items.BUCKET, player.getMainHandItem().getItem());
        // The whole bucket is recorded in the controller as 1000 of water, not in the clicked
        // cell.
        assertEquals(FluidContent.of(Fluids.WATER, 1000), controller.getContent());
        // The comparator reading is taken from the corner cell and only has to be above zero once
        // any fluid is stored.
        assertTrue(level.getBlockState(corner).getAnalogOutputSignal(level, corner) > 0);
    }

    @Test
    void aShipMoveTurnsAPipeEndsOverrideWithTheShip() {
        // The string passed to boot selects the loader the server starts on, because the move
        // below needs Sable.
        ServerLevel level = StandInStart.boot("neoforge").overworld(); // Sable ship moves: NeoForge only
        ServerPlayer player = StandInStart.player();
        BlockPos chest = new BlockPos(3420, 64, 3400);
        BlockPos pipe = chest.east();
        level.setBlockAndUpdate(chest.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(pipe.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(chest, HumanBlocks.LEAD_CHEST.get().defaultBlockState());
        ItemStack stack = new ItemStack(HumanBlockItems.ITEM_PIPE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The clicked position is air, which placement treats as replaceable, so the pipe lands at
        // `pipe` itself and its block entity exists for the cast that follows.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pipe), Direction.UP, pipe, false)));
        ((PipeBlockEntity) level.getBlockEntity(pipe)).setOverride(Direction.WEST, PipeBlockEntity.PULL);

        BlockPos destination = new BlockPos(3440, 64, 3400);
        // The transform anchors the chest at `destination` and turns it 90 degrees clockwise. The
        // pipe is listed with it so that the two blocks move together.
        SubLevelAssemblyHelper.moveBlocks(level,
                new SubLevelAssemblyHelper.AssemblyTransform(level, chest, destination, Rotation.CLOCKWISE_90), List.of(chest, pipe));
        // A clockwise quarter turn maps east to south and west to north. The pipe that sat east of
        // the chest is now south of `destination`, and its old west face now points north. That is
        // why PULL is expected on NORTH, and WEST must read AUTO, showing that the setting did not
        // stay on the unrotated face.
        PipeBlockEntity moved = (PipeBlockEntity) level.getBlockEntity(destination.south());
        assertEquals(PipeBlockEntity.PULL, moved.getOverride(Direction.NORTH));
        assertEquals(PipeBlockEntity.AUTO, moved.getOverride(Direction.WEST));
    }
}
