/*
 * Puts a player on a sofa seat and into a bunk bed, both placed through a helper that faces the
 * piece north and runs setPlacedBy. The sofa test clicks the east cell and checks that the player
 * rides a CosmeticSeatEntity at that cell's centre x. It then removes the core and ticks once to
 * see the rider ejected and the seat removed. The bunk test sets night, clicks low on the core,
 * and checks the berth, lying height, respawn point and occupancy. It then wakes the player and
 * sets the time back.
 */
package com.sytenia.common.gameplay.cosmetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.registry.init.HumanCosmetics;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Sitting on a cosmetic seat, sleeping in the bunk bed. */
@ExtendWith(PlayerGoesBack.class)
class CosmeticSeatAndBunkTest {

    /** Places a whole piece facing north with its core at {@code core}, as its block item does. */
    private static BlockState place(ServerLevel level, ServerPlayer player, CosmeticDesign design, BlockPos core) {
        // Both designs are taken in the INDUSTRIAL style's block.
        CosmeticBlock block = (CosmeticBlock) HumanCosmetics.DECOR_BLOCKS.get(design.blockName(CosmeticStyle.INDUSTRIAL)).get();
        BlockState state = block.defaultBlockState().setValue(CosmeticBlock.FACING, Direction.NORTH);
        level.setBlockAndUpdate(core, state);
        block.setPlacedBy(level, core, state, player, new ItemStack(block));
        // The state built before setPlacedBy is returned, not re-read from the world, and the
        // tests only use it for empty-hand clicks.
        return state;
    }

    @Test
    void playerSitsOnTheSofaSeatNearestTheClickAndTheSeatGoesWhenTheSofaDoes() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos core = new BlockPos(400, 64, 400);
        // The player stands two blocks south, in line with the sofa's east cell at x 401.5.
        player.setPos(401.5, 64, 398.5);
        BlockState state = place(level, player, CosmeticDesign.SOFA, core);

        // A click on the right-hand cell seats the player on the right-hand seat.
        Vec3 hit = new Vec3(401.5, 64.5, 400.5);
        // The hit vector's x of 401.5 is the centre of core.east(), so the nearest seat is the one
        // on that cell.
        state.useWithoutItem(level, player, new BlockHitResult(hit, Direction.UP, core.east(), false));
        CosmeticSeatEntity seat = assertInstanceOf(CosmeticSeatEntity.class, player.getVehicle());
        assertEquals(401.5, seat.getX(), 1e-6);
        // Occupancy is looked up by the seat's position, the same way a second rider would be
        // checked.
        assertTrue(CosmeticSeatEntity.occupied(level, seat.position()));

        // Breaking the sofa ejects the rider and the seat discards itself.
        level.removeBlock(core, false);
        // Only the core is removed, and one tick lets the seat notice that the sofa is gone and
        // act.
        server.runTicks(1);
        assertFalse(player.isPassenger());
        assertTrue(seat.isRemoved());
    }

    @Test
    void playerSleepsInTheBunkAtNightAndTheBunkCountsAsABed() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos core = new BlockPos(420, 64, 420);
        player.setPos(420.5, 64, 418.5);
        BlockState state = place(level, player, CosmeticDesign.BUNK_BED, core);

        // Day time 18000 is midnight, so sleeping is allowed.
        level.setDayTime(18000);
        // The click hits the core low, at y 64.4. Yet the berth ends up at core.east(), as the
        // later assert checks.
        state.useWithoutItem(level, player, new BlockHitResult(new Vec3(420.5, 64.4, 420.5), Direction.NORTH, core, false));
        assertTrue(player.isSleeping(), "the bottom berth takes the sleeper");
        BlockPos berth = player.getSleepingPos().orElseThrow();
        // MixinLivingEntity_CosmeticBunk: the sleeper lies on the berth's height and the bunk counts as a bed.
        assertEquals(CosmeticBunks.lyingHeight(level, berth), player.getY(), 1e-6);
        // Two ticks give the per-tick bed check a chance to wake the sleeper, so still sleeping
        // afterwards shows the bunk counts as a bed.
        server.runTicks(2);
        assertTrue(player.isSleeping(), "a bunk is a bed that exists");
        assertEquals(core.east(), berth, "the bottom berth is the second cell");
        // The respawn point is derived from the berth, the core and the north facing together.
        assertEquals(CosmeticBunks.respawnPoint(berth, core, Direction.NORTH), player.getRespawnPosition());

        // A second player finds the berth taken.
        assertTrue(CosmeticBunks.occupied(level, berth));
        player.stopSleeping();
        assertFalse(player.isSleeping());
        // The time goes back to morning so that other tests do not start at night.
        level.setDayTime(1000);
    }
}
