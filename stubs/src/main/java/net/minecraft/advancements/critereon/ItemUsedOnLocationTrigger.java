// Stand-in for Minecraft 1.21.1's ItemUsedOnLocationTrigger: advancements are not tracked; calls are counted.
package net.minecraft.advancements.critereon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemUsedOnLocationTrigger {
    private int triggered;
    public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) { triggered++; }
}
