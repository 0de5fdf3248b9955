// Stand-in for Minecraft 1.21.1's FireBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FireBlock extends BaseFireBlock {
    public FireBlock(BlockBehaviour.Properties properties) { super(properties, 1.0f); }
    @Override protected MapCodec<? extends FireBlock> codec() { return simpleCodec(FireBlock::new); }
}
