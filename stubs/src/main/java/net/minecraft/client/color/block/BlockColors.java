// Stand-in for Minecraft 1.21.1's BlockColors: only what this project calls.
package net.minecraft.client.color.block;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

/** The block tints by block. */
public class BlockColors {
    private final Map<Block, BlockColor> colors = new IdentityHashMap<>();

    public static BlockColors createDefault() {
        return new BlockColors();
    }

    public void register(BlockColor color, Block... blocks) {
        for (Block block : blocks) colors.put(block, color);
    }

    public BlockColor get(Block block) { return colors.get(block); }

}
