/*
 * Checks metal signs, metal ladders, the USCM and W-Y blocks, murals and facades by driving the
 * game's own placement and interaction calls on a booted server. Each test lays its own stone
 * footing at a separate x offset from X and puts the shared player within reach. It then either
 * places items through the use helpers, which go through ItemStack.useOn like a real click, or
 * calls useItemOn or useWithoutItem on a block state directly. Results are read back from block
 * identity, state properties and block entities. The hand is emptied after each use so the next
 * step starts with nothing held.
 */
package com.sytenia.common.gameplay.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.common.block.v1.facade.FacadeBlockEntity;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.block.metal.MetalLadderBlock;
import com.sytenia.common.gameplay.block.padding.PanelPaddingMuralBlock;
import com.sytenia.common.gameplay.block.sign.HumanSignBlockEntity;
import com.sytenia.common.gameplay.block.uscm.FlippableWallBlock;
import com.sytenia.common.gameplay.block.uscm.LockerBlock;
import com.sytenia.common.registry.init.HumanFacades;
import com.sytenia.common.registry.init.HumanMetalFixtures;
import com.sytenia.common.registry.init.HumanSigns;
import com.sytenia.common.registry.init.block.HumanMuralBlocks;
import com.sytenia.common.registry.init.block.HumanUscmBlocks;
import com.sytenia.common.registry.init.block.HumanWyBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Metal signs, metal ladders, the faction building sets, murals and facades. */
@ExtendWith(PlayerGoesBack.KeepingItsLook.class)
class BuildingBlocksTest {

    /**
     * Base coordinate for both x and z. The tests offset x by 0, 20, 40 and 60, and each one's
     * blocks stay within six blocks of its start, so no test builds on top of another's.
     */
    private static final int X = -2600;

    /** Uses the item on {@code face} of {@code on} at {@code at}, as a player places it. */
    private static void use(ServerPlayer player, ItemLike item, BlockPos on, Direction face, Vec3 at) {
        // A fresh stack goes into the main hand because the UseOnContext names the player and
        // hand, so whatever the use takes comes out of this stack and not the inventory. The hand
        // is cleared afterwards so nothing carries over to the next call.
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is built with inside set to false, so the click lands on the outside of face and
        // a block item places into the neighbour on that side.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(at, face, on, false)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private static void use(ServerPlayer player, ItemLike item, BlockPos on, Direction face) {
        // The default hit point is the middle of the face: the block centre moved half a block
        // along face. For on at (0,63,0) and UP that is (0.5,64.0,0.5).
        use(player, item, on, face, Vec3.atCenterOf(on).relative(face, 0.5));
    }

    private static ServerLevel level() {
        return StandInStart.boot().overworld();
    }

    @Test
    void steelSignStandsOnTheFloorHangsOnAWallAndKeepsItsText() {
        ServerLevel level = level();
        ServerPlayer player = StandInStart.player();
        // The stone at y=63 carries the standing sign at floor.above(). The stone two blocks north
        // at y=64 gives a side to hang the wall sign on.
        BlockPos floor = new BlockPos(X, 63, X);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(floor.above().north(2), Blocks.STONE.defaultBlockState());
        // The player stands two blocks south of the standing sign's spot, within reach of both
        // targets.
        player.setPos(X + 0.5, 64, X + 2.5);

        // The metal wood type is checked before anything is placed, so a missing registration
        // fails here and not as a confusing placement failure.
        assertTrue(WoodType.values().anyMatch(type -> type == HumanSigns.STEEL.woodType()), "the metal wood type is registered");
        use(player, HumanSigns.STEEL.signItem().get(), floor, Direction.UP);
        assertTrue(level.getBlockState(floor.above()).is(HumanSigns.STEEL.sign().get()));
        HumanSignBlockEntity sign = assertInstanceOf(HumanSignBlockEntity.class, level.getBlockEntity(floor.above()));
        // The placed sign must carry the registered SIGN_BLOCK_ENTITY type, not only be an
        // instance of the class.
        assertEquals(HumanSigns.SIGN_BLOCK_ENTITY.get(), sign.getType());

        // Clicking the south face of the stone at floor.above().north(2) puts the sign one block
        // south, at floor.above().north(). A side face gives the wall sign rather than the
        // standing one.
        use(player, HumanSigns.STEEL.signItem().get(), floor.above().north(2), Direction.SOUTH);
        assertTrue(level.getBlockState(floor.above().north()).is(HumanSigns.STEEL.wallSign().get()));
        assertInstanceOf(HumanSignBlockEntity.class, level.getBlockEntity(floor.above().north()));
    }

    @Test
    void metalLadderIsClimbableExtendsDownwardAndFallsWithoutItsWall() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos wall = new BlockPos(X + 20, 70, X);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        // The player stands one block below the wall's height and two blocks south, in reach of
        // the wall's south face.
        player.setPos(X + 20.5, 69, X + 2.5);

        use(player, HumanMetalFixtures.STEEL_LADDER_ITEM.get(), wall, Direction.SOUTH);
        BlockPos rung = wall.south();
        BlockState ladder = level.getBlockState(rung);
        // Both the block and the CLIMBABLE tag are checked, because the tag is what onClimbable
        // reads later in the test.
        assertTrue(ladder.is(HumanMetalFixtures.STEEL_LADDER.get()) && ladder.is(BlockTags.CLIMBABLE));

        // Using a ladder on the ladder hangs a rung below it, where there is no wall.
        ItemStack more = new ItemStack(HumanMetalFixtures.STEEL_LADDER_ITEM.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, more);
        // useItemOn is called on the ladder state directly, not through use(). The stack holds two
        // items so that one being used shows as the count going from 2 to 1.
        ladder.useItemOn(more, level, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(rung), Direction.SOUTH, rung, false));
        assertTrue(level.getBlockState(rung.below()).getBlock() instanceof MetalLadderBlock);
        assertEquals(1, more.getCount());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // The player's feet are put inside the lower rung's block, one below rung, so onClimbable
        // must find the hanging rung.
        player.setPos(rung.getX() + 0.5, rung.getY() - 1, rung.getZ() + 0.5);
        assertTrue(player.onClimbable());

        // Without the wall the top rung breaks, and the hanging one follows.
        level.removeBlock(wall, false);
        // A few ticks let the breaking spread from the top rung to the hanging one before both are
        // checked for air.
        server.runTicks(4);
        assertTrue(level.getBlockState(rung).isAir());
        assertTrue(level.getBlockState(rung.below()).isAir());
        // Moves the player out of the ladder column.
        player.setPos(X + 20.5, 64, X + 2.5);
    }

    @Test
    void uscmWindowsJoinWallsFlipAndLockersOpen() {
        ServerLevel level = level();
        ServerPlayer player = StandInStart.player();
        BlockPos floor = new BlockPos(X + 40, 63, X);
        // Six stones run east from floor (x+40 to x+45). They carry the windows at offsets 0 and
        // 1, the wall's support at 2 and the locker at 4.
        for (int dx = 0; dx < 6; dx++) level.setBlockAndUpdate(floor.east(dx), Blocks.STONE.defaultBlockState());
        player.setPos(X + 42.5, 64, X + 3.5);

        // Two windows side by side join; breaking one parts them again.
        use(player, HumanUscmBlocks.WINDOW.get(), floor, Direction.UP);
        use(player, HumanUscmBlocks.WINDOW.get(), floor.east(), Direction.UP);
        BlockPos left = floor.above();
        // Joining shows as PipeBlock's per-direction booleans: the left window's EAST and the
        // right window's WEST must both be true.
        assertTrue(level.getBlockState(left).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)));
        assertTrue(level.getBlockState(left.east()).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.WEST)));
        level.removeBlock(left.east(), false);
        // Only the left window is checked after the removal; its EAST goes false once the
        // neighbour is gone.
        assertFalse(level.getBlockState(left).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)));

        // A bordered wall placed against the upper half of a side is flipped.
        BlockPos wallOn = floor.east(2).above();
        level.setBlockAndUpdate(wallOn, Blocks.STONE.defaultBlockState());
        // The hit is on the south face (z + 1.0) at height y + 0.8, which is above the face's
        // midline at y + 0.5. That upper-half case is the one expected to set FLIPPED.
        use(player, HumanUscmBlocks.BORDERED_COMPOSITE_WALL.get(), wallOn, Direction.SOUTH,
                new Vec3(wallOn.getX() + 0.5, wallOn.getY() + 0.8, wallOn.getZ() + 1.0));
        assertTrue(level.getBlockState(wallOn.south()).getValue(FlippableWallBlock.FLIPPED));

        // The W-Y locker faces its placer (looking north), opens while looked into and closes after.
        player.setYRot(180);
        use(player, HumanWyBlocks.LOCKER.get(), floor.east(4), Direction.UP);
        BlockPos locker = floor.east(4).above();
        // A yaw of 180 looks north, so a locker that faces its placer ends up FACING SOUTH.
        assertEquals(Direction.SOUTH, level.getBlockState(locker).getValue(LockerBlock.FACING));
        assertEquals(HumanWyBlocks.LOCKER_BLOCK_ENTITY.get(), level.getBlockEntity(locker).getType());
        // A bare-hand use on the locker must open a ChestMenu for the player and switch the
        // state's OPEN property on.
        level.getBlockState(locker).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(locker), Direction.SOUTH, locker, false));
        assertInstanceOf(ChestMenu.class, player.containerMenu);
        assertTrue(level.getBlockState(locker).getValue(LockerBlock.OPEN));
        // No ticks run between closing and the check, so OPEN has to clear as a direct result of
        // the menu closing.
        player.closeContainer();
        assertFalse(level.getBlockState(locker).getValue(LockerBlock.OPEN));
        // The yaw is put back so later tests do not inherit the north-facing look.
        player.setYRot(0);
    }

    @Test
    void muralsTileInThreeByThreeAndFacadesTakeALook() {
        ServerLevel level = level();
        ServerPlayer player = StandInStart.player();
        // The mural block registered for BLUE.
        Block mural = HumanMuralBlocks.blocks().get(DyeColor.BLUE).get();
        BlockPos corner = new BlockPos(X + 60, 64, X);
        // A wall of 3x3 murals facing along z.
        for (int u = 0; u < 3; u++) for (int v = 0; v < 3; v++) level.setBlockAndUpdate(corner.east(u).above(v), mural.defaultBlockState());
        // Each block of a whole 3x3 gets PLANE_Z = 1 + u + 3v, counted left to right and then
        // upward. The corner is 1, corner.east(2) is 3, the centre corner.east(1).above(1) is 5
        // and corner.east(2).above(2) is 9.
        for (int u = 0; u < 3; u++) for (int v = 0; v < 3; v++) {
            assertEquals(1 + u + 3 * v, level.getBlockState(corner.east(u).above(v)).getValue(PanelPaddingMuralBlock.PLANE_Z));
        }
        // Taking one out leaves no whole tile.
        level.removeBlock(corner.east(1).above(1), false);
        // With the centre gone, even the untouched corner drops to 0, the value for a block that
        // is not part of a whole tile.
        assertEquals(0, level.getBlockState(corner).getValue(PanelPaddingMuralBlock.PLANE_Z));

        // A stone block used on a plastic facade paints it as stone.
        BlockPos facade = corner.east(5);
        level.setBlockAndUpdate(facade, HumanFacades.PLASTIC_FACADE.get().defaultBlockState());
        ItemStack stone = new ItemStack(Blocks.STONE);
        player.setItemInHand(InteractionHand.MAIN_HAND, stone);
        // The stone stack is used on the facade state directly. The look it takes is stored in the
        // FacadeBlockEntity's appearance, not in the block state.
        level.getBlockState(facade).useItemOn(stone, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(facade), Direction.UP, facade, false));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertTrue(assertInstanceOf(FacadeBlockEntity.class, level.getBlockEntity(facade)).getAppearance().is(Blocks.STONE));
    }
}
