// Stand-in for Minecraft 1.21.1's Equipable: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    @Nullable
    static Equipable get(ItemStack stack) {
        if (stack.getItem() instanceof Equipable e) return e;
        if (stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof Equipable e) return e;
        return null;
    }
}
