/*
 * Drives the mod's /avp_human commands through the server's dispatcher, using a player source
 * whose permission level is set for each call. The nuke test counts ServerScheduler's pending
 * tasks to show that a level-0 source schedules nothing. It then runs ticks to pin the clearing to
 * the twentieth tick. The diagnostics test turns power logging on, builds a generator, cable and
 * resonator column, dumps the log and turns logging off. It then reads the log file, deletes it
 * with its two parent directories, and toggles the bullet-trajectory flag on and off.
 */
package com.sytenia.common.gameplay.command;

import static com.sytenia.AsAPlayer.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.common.server.v1.ServerScheduler;
import com.sytenia.common.gameplay.power.diag.PowerDiagnostics;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The commands /avp_human test nuke, debug powerdiag and debug bullet-trajectory, run from the server's dispatcher. */
class HumanCommandsTest {

    /**
     * Permission level 2 is the game-master level vanilla uses for operator commands. Callers
     * lower it with withPermission(0) to check refusal.
     */
    private static CommandSourceStack operatorAt(Vec3 pos) {
        return StandInStart.player().createCommandSourceStack().withPosition(pos).withPermission(2);
    }

    @Test
    void testNukeClearsTheAreaOneSecondLaterAndIsRefusedWithoutPermission() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos center = new BlockPos(2000, 64, 2000);
        level.setBlockAndUpdate(center.above(3), Blocks.STONE.defaultBlockState());

        // Comparing with this snapshot rather than with zero keeps the check valid when other
        // tasks are already queued.
        int pending = ServerScheduler.pending();
        server.getCommands().performPrefixedCommand(operatorAt(Vec3.atCenterOf(center)).withPermission(0), "/avp_human test nuke");
        assertEquals(pending, ServerScheduler.pending(), "a player without permission schedules nothing");

        server.getCommands().performPrefixedCommand(operatorAt(Vec3.atCenterOf(center)), "/avp_human test nuke");
        // Running 19 ticks and then 1 more requires the stone to survive the first 19 and be gone
        // after the 20th, which is one second at 20 ticks per second.
        server.runTicks(19);
        // A block three above the command's position must lie inside the cleared area.
        assertTrue(level.getBlockState(center.above(3)).is(Blocks.STONE));
        server.runTicks(1);
        assertTrue(level.getBlockState(center.above(3)).isAir());
    }

    @Test
    void powerDiagLogsWhileOnAndBulletTrajectoryToggles() throws Exception {
        MinecraftServer server = StandInStart.boot();
        CommandSourceStack source = operatorAt(Vec3.ZERO);
        server.getCommands().performPrefixedCommand(source, "/avp_human debug powerdiag on");
        assertTrue(PowerDiagnostics.isEnabled());
        // The path is read while logging is on, so this session's file can still be found after
        // logging is turned off.
        Path file = PowerDiagnostics.currentFile();
        // A generator feeding a resonator through a cable logs a row naming its dimension.
        BlockPos generator = new BlockPos(2300, 70, 0);
        place(HumanBlockItems.INFINITE_POWER_GENERATOR.get(), generator);
        place(HumanBlockItems.CABLE.get(), generator.above());
        place(HumanBlockItems.RESONATOR.get(), generator.above(2));
        // Two ticks let the power network run before the dump, so the log holds rows for the
        // column just built.
        server.runTicks(2);
        server.getCommands().performPrefixedCommand(source, "/avp_human debug powerdiag dump");
        server.getCommands().performPrefixedCommand(source, "/avp_human debug powerdiag off");
        assertFalse(PowerDiagnostics.isEnabled());
        String log = Files.readString(file);
        assertTrue(log.contains("manual dump requested"));
        // The dimension cell must read the overworld id, and no cell may read a question mark. The
        // whole log is the failure message.
        assertTrue(log.contains("| minecraft:overworld |") && !log.contains("| ? |"), log);
        // Deletion runs from the file up to its grandparent, because deleteIfExists throws on a
        // directory that still has entries.
        Files.deleteIfExists(file);
        Files.deleteIfExists(file.getParent());
        Files.deleteIfExists(file.getParent().getParent());

        // The bullet-trajectory toggle is checked only through its static isEnabled flag.
        server.getCommands().performPrefixedCommand(source, "/avp_human debug bullet-trajectory on");
        assertTrue(BulletTrajectoryDebugCommand.isEnabled());
        server.getCommands().performPrefixedCommand(source, "/avp_human debug bullet-trajectory off");
        assertFalse(BulletTrajectoryDebugCommand.isEnabled());
    }
}
