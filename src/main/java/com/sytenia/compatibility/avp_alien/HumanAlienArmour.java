package com.sytenia.compatibility.avp_alien;

import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * How much of a gun hit gets through a target's armour, by the limb hit and the gun's caliber. This
 * mod knows no armour of its own here, so every hit counts in full (a multiplier of 1).
 */
public final class HumanAlienArmour {

    private HumanAlienArmour() {}

    public static float damageMultiplier(LivingEntity target, @Nullable String limbId, String caliber) {
        return 1.0f;
    }
}
