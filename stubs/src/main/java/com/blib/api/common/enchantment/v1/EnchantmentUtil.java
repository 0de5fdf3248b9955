// Stand-in for BLib's EnchantmentUtil: only what this project calls.
package com.blib.api.common.enchantment.v1;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

/** Enchantment look-ups by key (enchantments are data, so they are found through the level). */
public final class EnchantmentUtil {
    private EnchantmentUtil() {}

    /** The stack's level of the enchantment; 0 when it lacks it or the level does not know it. */
    public static int getLevel(Level level, ItemStack stack, ResourceKey<Enchantment> key) {
        if (stack.isEmpty()) return 0;
        return level.registryAccess().registry(Registries.ENCHANTMENT)
                .flatMap(registry -> registry.getHolder(key))
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel((Holder<Enchantment>) holder, stack))
                .orElse(0);
    }
}
