// Stand-in for Minecraft 1.21.1's PoweredBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A block that powers every side at full strength (the block of redstone). */
public class PoweredBlock extends Block {
    public PoweredBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends PoweredBlock> codec() { return simpleCodec(PoweredBlock::new); }
    @Override protected boolean isSignalSource(BlockState state) { return true; }
    @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
}
