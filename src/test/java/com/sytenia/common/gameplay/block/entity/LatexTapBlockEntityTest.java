/*
 * Tests the latex tap against a five-log jungle column built by jungleTree. One test places a
 * north-facing tap on the trunk, waits past one drip period, and checks that the empty cauldron
 * below turns into an uncured latex cauldron at level 1. Another places the tap as an item on a
 * spot that touches two trunks and checks that it faces the log the hit result names.
 */
package com.sytenia.common.gameplay.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.block.LatexCauldronBlock;
import com.sytenia.common.gameplay.block.LatexTapBlock;
import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** A latex tap on a jungle tree drips latex into the cauldron below it. */
@ExtendWith(PlayerGoesBack.class)
class LatexTapBlockEntityTest {

    /** A one-log-wide jungle tree of five logs with leaves on top; returns the lowest log. */
    private static BlockPos jungleTree(ServerLevel level, BlockPos base) {
        // Logs fill base through base+4, and leaves at base+5 cap the column; the lowest log,
        // base, is returned so callers can offset from it.
        for (int y = 0; y < 5; y++) level.setBlockAndUpdate(base.above(y), Blocks.JUNGLE_LOG.defaultBlockState());
        level.setBlockAndUpdate(base.above(5), Blocks.JUNGLE_LEAVES.defaultBlockState());
        return base;
    }

    @Test
    void tapFillsTheCauldronBelow() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos log = jungleTree(level, new BlockPos(700, 64, 700));
        // The tap sits south of the third log, so facing north it points into the trunk, and the
        // cauldron sits two blocks below the tap. For example, log (700,64,700) gives tap
        // (700,66,701) and cauldron (700,64,701).
        BlockPos tap = log.above(2).south();
        BlockPos cauldron = tap.below(2);
        level.setBlockAndUpdate(cauldron, Blocks.CAULDRON.defaultBlockState());

        BlockState state = CoreBlocks.LATEX_TAP.get().defaultBlockState().setValue(LatexTapBlock.FACING, Direction.NORTH);
        // Availability is checked while the tree has no tap yet; once the tap is placed, the same
        // tree reports no room for a second one on its east side.
        assertTrue(LatexTapBlock.tapsAvailable(level, tap, Direction.NORTH), "the tree takes a tap");
        level.setBlockAndUpdate(tap, state);
        assertTrue(level.getBlockEntity(tap) instanceof LatexTapBlockEntity);

        // Five ticks past TICKS_PER_DRIP give the first drip time to land, and the cauldron's
        // LEVEL is expected to be exactly 1.
        server.runTicks(LatexTapBlockEntity.TICKS_PER_DRIP + 5);
        BlockState filled = level.getBlockState(cauldron);
        assertTrue(filled.is(CoreBlocks.LATEX_CAULDRON.get()), "the empty cauldron became a latex cauldron");
        assertEquals(1, filled.getValue(LayeredCauldronBlock.LEVEL));
        assertFalse(filled.getValue(LatexCauldronBlock.CURED));

        // A small tree takes only one tap.
        assertFalse(LatexTapBlock.tapsAvailable(level, log.above(2).east(), Direction.WEST));
    }

    @Test
    void aTapPlacedBetweenTwoTreesGoesOnTheLogAimedAt() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // The aimed log is at (720,66,700), so the tap goes at (720,66,701). The second tree's
        // base is (721,64,701), which puts its third log at (721,66,701), directly east of the
        // tap, so the tap spot touches both trunks.
        BlockPos aimed = jungleTree(level, new BlockPos(720, 64, 700)).above(2);
        BlockPos tap = aimed.south();
        jungleTree(level, tap.east().below(2));
        // Yaw 180 turns the player to face north, toward the aimed log, from three blocks south of
        // the tap.
        player.moveTo(tap.getX() + 0.5, tap.getY(), tap.getZ() + 3.5, 180.0F, 0.0F);

        ItemStack stack = new ItemStack(CoreBlocks.LATEX_TAP.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the aimed log's centre moved half a block south, which lands on its
        // south face, the face the tap attaches to.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(aimed).relative(Direction.SOUTH, 0.5), Direction.SOUTH, aimed, false)));
        // Emptying the hand keeps the tap item from staying with the player after the test.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        assertEquals(Direction.NORTH, level.getBlockState(tap).getValue(LatexTapBlock.FACING), "the tap hangs on the aimed-at log");
    }
}
