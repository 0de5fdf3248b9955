// Stand-in for Minecraft 1.21.1's HangingSignItem: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

public class HangingSignItem extends SignItem {
    public HangingSignItem(Block hangingSign, Block wallHangingSign, Properties properties) {
        super(properties, hangingSign, wallHangingSign, Direction.UP);
    }
}
