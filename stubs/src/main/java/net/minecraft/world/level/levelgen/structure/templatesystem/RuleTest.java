// Stand-in for Minecraft 1.21.1's RuleTest: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A test on a block state that world generation would replace. */
public abstract class RuleTest {
    public abstract boolean test(BlockState state, RandomSource random);
}
