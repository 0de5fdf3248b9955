// Stand-in for Minecraft 1.21.1's SugarCaneBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The quarry only tests for it with instanceof (it leaves plants alone); no block of it is made. */
public class SugarCaneBlock extends Block {
    public SugarCaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
