// Stand-in for Team Reborn Energy's EnergyStorageUtil: only what this project calls.
package team.reborn.energy.api;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.minecraft.world.item.ItemStack;

public final class EnergyStorageUtil {
    private EnergyStorageUtil() {}

    /** True when the stack offers an energy storage. */
    public static boolean isEnergyStorage(ItemStack stack) {
        return !stack.isEmpty() && ContainerItemContext.withConstant(stack).find(EnergyStorage.ITEM) != null;
    }
}
