// Stand-in for Minecraft 1.21.1's FilledBucketTrigger: advancements are not tracked; calls are counted.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class FilledBucketTrigger {
    private int triggered;
    public void trigger(ServerPlayer player, ItemStack stack) { triggered++; }
}
