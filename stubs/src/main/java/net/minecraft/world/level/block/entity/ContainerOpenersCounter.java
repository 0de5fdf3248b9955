// Stand-in for Minecraft 1.21.1's ContainerOpenersCounter: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Counts the players who have a container open, calling back on the first open and last close. */
public abstract class ContainerOpenersCounter {
    private int openCount;

    protected abstract void onOpen(Level level, BlockPos pos, BlockState state);
    protected abstract void onClose(Level level, BlockPos pos, BlockState state);
    protected abstract void openerCountChanged(Level level, BlockPos pos, BlockState state, int previousCount, int currentCount);
    protected abstract boolean isOwnContainer(Player player);

    public void incrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
        int prev = openCount++;
        if (prev == 0) {
            onOpen(level, pos, state);
            level.scheduleTick(pos, state.getBlock(), 5);
        }
        openerCountChanged(level, pos, state, prev, openCount);
    }
    public void decrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
        if (openCount == 0) return;
        int prev = openCount--;
        if (openCount == 0) onClose(level, pos, state);
        openerCountChanged(level, pos, state, prev, openCount);
    }
    /** Counts again from the players near the block whose open menu is this container. */
    public void recheckOpeners(Level level, BlockPos pos, BlockState state) {
        int now = 0;
        for (Player p : level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(5.0))) if (isOwnContainer(p)) now++;
        int prev = openCount;
        if (prev != now) {
            openCount = now;
            if (now > 0 && prev == 0) onOpen(level, pos, state);
            if (now == 0 && prev > 0) onClose(level, pos, state);
            openerCountChanged(level, pos, state, prev, now);
        }
        if (now > 0) level.scheduleTick(pos, state.getBlock(), 5);
    }
}
