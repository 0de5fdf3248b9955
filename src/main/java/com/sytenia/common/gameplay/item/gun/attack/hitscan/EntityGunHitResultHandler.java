package com.sytenia.common.gameplay.item.gun.attack.hitscan;

import com.blib.api.common.dismemberment.v1.hitbox.LimbHitboxDamage;
import com.blib.api.common.dismemberment.v1.hitbox.LimbHitboxRegistry;
import com.blib.api.common.enchantment.v1.EnchantmentUtil;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineAllyUtil;
import com.sytenia.common.gameplay.item.gun.GunCalibers;
import com.sytenia.common.gameplay.item.gun.attack.GunAttackConfig;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.compatibility.avp_alien.HumanAlienArmour;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;

import org.jetbrains.annotations.Nullable;

public class EntityGunHitResultHandler {

    /**
     * actualDamage is health actually removed, which can be less than the damage passed to hurt.
     */
    public record Result(boolean hurt, boolean lethal, float actualDamage) {
        /**
         * Shared by every early exit. Rejected hits get no hurt call, knockback or limb damage.
         */
        private static final Result REJECTED = new Result(false, false, 0.0f);
    }

    public static Result handle(GunAttackConfig gunAttackConfig, Entity hitEntity, int pierceIndex, @Nullable LimbHitboxRegistry.Hit limbHit) {
        final LivingEntity shooter = gunAttackConfig.shooter();
        // Must run on the server, since the cast fails for a client level.
        final ServerLevel level = (ServerLevel) shooter.level();

        // friendly fire prevention: marine allies cannot harm each other
        if (MarineAllyUtil.isMarineAlly(shooter, hitEntity)) {
            return Result.REJECTED;
        }

        // friendly fire prevention
        if (shooter instanceof Player && hitEntity instanceof Player && !level.getServer().isPvpAllowed()) {
            return Result.REJECTED;
        }

        // ignite for flame
        if (hitEntity instanceof LivingEntity livingHitEntity) {
            applyFlameEffects(gunAttackConfig, livingHitEntity);
        }

        // calculate entity damage amount
        final int powerLevel = EnchantmentUtil.getLevel(level, gunAttackConfig.gunItemStack(), Enchantments.POWER);

        final float baseDamageFloat = gunAttackConfig.fireModeConfig().damage()
            * gunAttackConfig.damageMultiplier()
            * (1.0f + (0.25f * powerLevel));

        final float pierceDamageMultiplier = (1.0f - (0.20f * pierceIndex));

        // Apply the per-zone multiplier BEFORE the health damage is dealt, so the
        // hit zone affects how much health is removed from the parent entity.
        // When no limb was hit the multiplier is 1.0 and behaviour is unchanged.
        final float limbHealthMultiplier = (limbHit == null) ? 1.0f : limbHit.volume().healthDamageMultiplier();

        // Armour multiplier for living targets, based on the hit limb and the gun's caliber.
        final String caliber = GunCalibers.of(gunAttackConfig.gunConfig());
        // A null limb id is passed when no limb was hit.
        final float armourMultiplier = hitEntity instanceof LivingEntity armourTarget
            ? HumanAlienArmour.damageMultiplier(armourTarget, limbHit == null ? null : limbHit.volume().limbId().getPath(), caliber)
            : 1.0f;

        final float damageFloat = baseDamageFloat * pierceDamageMultiplier * limbHealthMultiplier * armourMultiplier;
        // Example: damage 10 with Power 1 gives 12.5. Pierce index 1 makes it 10, limb 1.5 makes
        // 15, and armour 0.5 makes 7.5. A zero or negative result skips hurt entirely.
        if (damageFloat <= 0.0f) return Result.REJECTED;

        final Registry<DamageType> damageTypeRegistry = shooter.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        final DamageSource damageSource = new DamageSource(damageTypeRegistry.getHolderOrThrow(HumanDamageTypeKeys.BULLET), shooter);

        // Read before hurt so the difference gives the health really removed. Non-living targets
        // use 0.
        final float healthBefore = (hitEntity instanceof LivingEntity living) ? living.getHealth() : 0.0f;
        final boolean wasHurt = hitEntity.hurt(damageSource, damageFloat);

        // The real health actually removed (0 when the hit was fully blocked).
        final float actualDamage = (hitEntity instanceof LivingEntity living)
            ? Math.max(0.0f, healthBefore - living.getHealth())
            : (wasHurt ? damageFloat : 0.0f);

        // Remove the per-limb pool that this zone's hit actually damaged. actualDamage already
        // reflects armour mitigation, so it is the correct figure to deplete the pool by.
        if (limbHit != null && actualDamage > 0.0f && hitEntity instanceof LivingEntity limbedEntity) {
            // Depletes the limb pool by post-mitigation damage, not the requested amount.
            LimbHitboxDamage.apply(limbedEntity, limbHit, actualDamage);
        }

        if (wasHurt && hitEntity instanceof LivingEntity livingHitEntity) {
            // reset invulnerability ticks to allow multi-pierce hits to register on entities
            livingHitEntity.invulnerableTime = 0;

            // Records shooter and victim on both sides, as a vanilla melee hit would.
            shooter.setLastHurtMob(livingHitEntity);
            livingHitEntity.setLastHurtByMob(shooter);
            applyKnockbackEffects(gunAttackConfig, livingHitEntity, shooter);
        }

        // Lethal only when this hit landed and the target is no longer alive.
        return new Result(wasHurt, wasHurt && !hitEntity.isAlive(), actualDamage);
    }

    private static void applyFlameEffects(GunAttackConfig gunAttackConfig, LivingEntity livingHitEntity) {
        int flameLevel = EnchantmentUtil.getLevel(livingHitEntity.level(), gunAttackConfig.gunItemStack(), Enchantments.FLAME);
        if (flameLevel > 0) {
            // 100 ticks is 5 seconds at 20 ticks per second. Any Flame level above 0 gives the
            // same duration.
            livingHitEntity.igniteForTicks(100);
        }
    }

    private static void applyKnockbackEffects(GunAttackConfig gunAttackConfig, LivingEntity livingHitEntity, LivingEntity shooter) {
        int punchLevel = EnchantmentUtil.getLevel(livingHitEntity.level(), gunAttackConfig
            .gunItemStack(), Enchantments.PUNCH);
        float knockback = gunAttackConfig
            .fireModeConfig()
            .knockback();
        if (punchLevel > 0) {
            // Guns with no knockback get a 0.2 base for Punch. Punch 2 gives 0.4, while a gun with
            // knockback 0.5 and Punch 2 gives 1.0.
            if (knockback == 0.0f) knockback = 0.2f;
            knockback *= (float) punchLevel;
        }

        // Same sin/-cos yaw pair as vanilla melee, so the target is pushed along the shooter's
        // facing whatever point was hit.
        livingHitEntity.knockback(knockback,
            Mth.sin(shooter.getYRot() * ((float) Math.PI / 180f)),
            -Mth.cos(shooter.getYRot() * ((float) Math.PI / 180f))
        );
    }
}
