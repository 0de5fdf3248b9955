// Stand-in for BLib's BLibEntityPredicates: only what this project calls.
package com.blib.api.common.entity.v1;

import java.util.function.Predicate;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Tests on entities that several mods share. */
public final class BLibEntityPredicates {
    private BLibEntityPredicates() {}

    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** True when all four armour slots hold a stack that passes the test. */
    public static boolean hasFullArmorSetMatching(LivingEntity entity, Predicate<ItemStack> test) {
        for (EquipmentSlot slot : ARMOR) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (stack.isEmpty() || !test.test(stack)) return false;
        }
        return true;
    }

    /** Alive and not removed, with health above zero. */
    public static boolean isAlive(LivingEntity entity) {
        return entity != null && entity.isAlive() && !entity.isRemoved() && entity.getHealth() > 0;
    }

    /** Creative and spectator players, and entities flagged invulnerable, cannot be harmed. */
    public static boolean isInvulnerable(LivingEntity entity) {
        if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) return true;
        return entity.isInvulnerable();
    }
}
