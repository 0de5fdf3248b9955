// Stand-in for Minecraft 1.21.1's CombatRules: only what this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {}

    /** Armor lowers damage by up to 80 %, toughness makes strong hits pierce more armor. */
    public static float getDamageAfterAbsorb(LivingEntity target, float damage, DamageSource source, float armor, float toughness) {
        float toughnessFactor = 2.0F + toughness / 4.0F;
        float effectiveArmor = Math.max(0.0F, Math.min(20.0F, armor - damage / toughnessFactor));
        float reduction = Math.max(armor / 5.0F, effectiveArmor) / 25.0F;
        reduction = Math.max(0.0F, Math.min(0.8F, reduction));
        return damage * (1.0F - reduction);
    }

}
