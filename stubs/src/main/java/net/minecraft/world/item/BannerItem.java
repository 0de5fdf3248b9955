// Stand-in for Minecraft 1.21.1's BannerItem: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

public class BannerItem extends StandingAndWallBlockItem {
    public BannerItem(Block block, Block wallBlock, Properties properties) {
        super(block, wallBlock, properties, Direction.DOWN);
    }
}
