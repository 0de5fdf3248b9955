// Stand-in for Minecraft 1.21.1's Containers: only what this project calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        dropContents(level, pos.getX(), pos.getY(), pos.getZ(), container);
    }

    private static void dropContents(Level level, double x, double y, double z, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, x, y, z, container.getItem(i));
    }

    public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> items) {
        for (ItemStack s : items) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s);
    }

    public static void dropContentsOnDestroy(BlockState state, BlockState newState, Level level, BlockPos pos) {
        if (state.is(newState.getBlock())) return;
        if (level.getBlockEntity(pos) instanceof Container c) {
            dropContents(level, pos, c);
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        // Every piece spawns at the block centre with no motion, whereas the game jitters the
        // spawn point inside the block and gives each item entity a small random velocity.
        double cx = Math.floor(x) + 0.5, cy = Math.floor(y) + 0.5, cz = Math.floor(z) + 0.5;
        while (!stack.isEmpty()) {
            int n = Math.min(stack.getCount(), 10 + level.random.nextInt(21));
            ItemEntity e = new ItemEntity(level, cx, cy, cz, stack.split(n));
            level.addFreshEntity(e);
        }
    }
}
