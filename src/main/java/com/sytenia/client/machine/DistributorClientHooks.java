package com.sytenia.client.machine;

import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.distributor.DistributorBlockEntity;
import com.sytenia.common.gameplay.distributor.DistributorFog;
import com.sytenia.common.gameplay.distributor.DistributorRoom;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.gameplay.vapor.VaporLook;
import com.sytenia.common.gameplay.vapor.VaporParticleOptions;
import com.sytenia.common.gameplay.vapor.VaporStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Client-side vapor-cloud rendering. Each working distributor scans its room in
 * {@link DistributorRoom} and fills it with puffs, spawned more often where
 * {@link DistributorFog} is stronger.
 */
public final class DistributorClientHooks {

    /** Distance in blocks beyond which no puffs are spawned. */
    private static final int VIEW_DISTANCE = 64;
    /** Ticks between rescans of one machine (a full 33³ field is ~36k cells). */
    private static final int RESCAN_TICKS = 100;
    /** Field cells flooded per tick once a machine is in view. */
    private static final int SCAN_BUDGET = 2048;
    /**
     * Upper bound on puffs per tick. Size 36,000 gives 36,000 / 300 = 120, clamped to 24.
     */
    private static final int MAX_PUFFS_PER_TICK = 24;
    /** A puff for every this many fogged cells. */
    private static final int BLOCKS_PER_PUFF = 300;

    private DistributorClientHooks() {
    }

    /**
     * Called every client tick for a distributor. It does nothing without a level, a player, a
     * vapor kind or running work, or beyond VIEW_DISTANCE.
     */
    public static void tick(DistributorBlockEntity be, boolean working) {
        Level level = be.getLevel();
        Minecraft minecraft = Minecraft.getInstance();
        VaporKind kind = be.clientVapor;
        if (level == null || minecraft.player == null || !working || kind == null) return;
        BlockPos origin = be.getBlockPos();
        // Compares squared distances, so no square root is needed: 64 blocks is 4096.
        if (minecraft.player.distanceToSqr(origin.getX() + 0.5D, origin.getY() + 0.5D, origin.getZ() + 0.5D) > (double) VIEW_DISTANCE * VIEW_DISTANCE) return;

        DistributorRoom room = be.clientRoom;
        long now = level.getGameTime();
        BlockState state = be.getBlockState();
        Direction facing = state.hasProperty(ElectricMachineBlock.FACING) ? state.getValue(ElectricMachineBlock.FACING) : Direction.NORTH;
        // Flooding ~36k cells is heavy, so it's paced rather than restarted every
        // tick: a fresh scan only when none is running and there is no result yet,
        // the result belongs to another position, or the last scan is old enough.
        if (!room.isRunning()
                && (!room.hasResult() || !room.origin().equals(origin) || now - be.clientScanStarted >= RESCAN_TICKS)) {
            // Stamped when the scan starts, so RESCAN_TICKS counts from the start of the last
            // scan, not its end.
            be.clientScanStarted = now;
            room.start(level, origin, facing);
        }
        // At 2048 cells a tick, a full 33³ field of 35,937 cells needs about 18 ticks.
        room.step(level, SCAN_BUDGET, now);

        int size = room.size();
        if (!room.hasResult() || size == 0) return;

        VaporStyle style = VaporLook.of(kind).cloud();
        RandomSource random = level.random;
        // Cell indices are packed 33 cells per axis around the machine, so a flat
        // index unpacks to local (x, y, z) with divisions and remainders.
        final int stride = 33;
        final int half = 16;
        // At least 2 tries even for a small room. Size 300 gives 1, raised to 2. Tries skipped by
        // the fog test below spawn nothing, so fewer puffs may appear.
        int puffs = Math.max(2, Math.min(MAX_PUFFS_PER_TICK, size / BLOCKS_PER_PUFF));
        for (int i = 0; i < puffs; i++) {
            int index = room.cell(random.nextInt(size));
            // Keeps a puff with a chance equal to the fog strength. A strength of 0.25 keeps about
            // one in four, and 0 or below keeps none.
            if (random.nextFloat() >= DistributorFog.strength(index)) continue;
            // Offsets run from -16 to 16 on each axis. Index 17968 = 16·1089 + 16·33 + 16 unpacks
            // to (0, 0, 0), the machine's own block.
            int x = index / (stride * stride) - half;
            int y = index / stride % stride - half;
            int z = index % stride - half;
            level.addParticle(VaporParticleOptions.of(kind, style, 1.2F, 2.4F, 36 + random.nextInt(20)),
                    origin.getX() + (double) x + random.nextDouble(),
                    origin.getY() + (double) y + random.nextDouble(),
                    origin.getZ() + (double) z + random.nextDouble(),
                    0.0D, 0.0D, 0.0D);
        }
        // And a little leakage out the front, so the machine reads as running before
        // the cloud has visibly grown.
        level.addParticle(VaporParticleOptions.of(kind, style, 0.5F, 1.4F, 30),
                origin.getX() + 0.5D + facing.getStepX() * 0.7D,
                origin.getY() + 0.5D,
                origin.getZ() + 0.5D + facing.getStepZ() * 0.7D,
                0.0D, 0.0D, 0.0D);
    }

}
