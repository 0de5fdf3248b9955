// Stand-in for Minecraft 1.21.1's LevelChunkSection: only what this project calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states; empty slots read as air. */
public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    static BlockState air() { return Blocks.AIR.defaultBlockState(); }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState s = states == null ? null : states[index(x, y, z)];
        return s == null ? air() : s;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) { return setBlockState(x, y, z, state, true); }

    /**
     * The lock flag is ignored here; Minecraft's section uses it to pick a thread-checked write.
     */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean lock) {
        if (states == null) states = new BlockState[4096];
        int i = index(x, y, z);
        BlockState old = states[i] == null ? air() : states[i];
        boolean newAir = state == null || state.isAir();
        if (!old.isAir()) nonAir--;
        if (!newAir) nonAir++;
        states[i] = newAir ? null : state;
        return old;
    }

    public boolean hasOnlyAir() { return nonAir == 0; }

    public boolean maybeHas(Predicate<BlockState> test) {
        if (test.test(air())) return true;
        if (states == null) return false;
        for (BlockState s : states) if (s != null && test.test(s)) return true;
        return false;
    }

}
