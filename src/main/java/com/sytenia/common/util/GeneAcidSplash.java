/*
 * Deals a fixed acid hit to living entities around a source and shows slime particles, and runs
 * only on the server. The damage type depends on whether the alien compatibility mod is loaded.
 * GeneResistanceHurtUtil treats both types as acid, so each target's acid resistance and the
 * source's corrosive gene apply.
 */
package com.sytenia.common.util;

import com.alien.common.registry.key.AlienDamageTypeKeys;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.compatibility.avp_alien.AVPAlien;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Server-side acid burst. No block damage. Damages nearby living entities except the source.
 */
public final class GeneAcidSplash {

    private GeneAcidSplash() {}

    public static final double RADIUS = 3.0;
    public static final float DAMAGE = 4.0f;

    public static void splash(LivingEntity source) {
        if (!(source.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        AABB radius = source.getBoundingBox().inflate(RADIUS);
        DamageSource acid = acidSource(source);
        double radiusSq = RADIUS * RADIUS;

        // The inflated bounding box is only a coarse filter. The squared-distance check then keeps
        // only targets whose position lies within 3 blocks of the source's position.
        for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, radius, other -> other != source && other.isAlive())) {
            if (target.distanceToSqr(source) <= radiusSq) {
                target.hurt(acid, DAMAGE);
            }
        }

        // Forty particles at mid-height, spread 1.2 horizontally and 0.4 vertically.
        serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, source.getX(), source.getY(0.5), source.getZ(), 40, RADIUS * 0.4, 0.4, RADIUS * 0.4, 0.05);
    }

    private static DamageSource acidSource(LivingEntity source) {
        DamageSources sources = source.level().damageSources();
        if (AVPAlien.MOD.isLoaded()) {
            return sources.source(AlienDamageTypeKeys.ACID, source);
        }
        return sources.source(HumanDamageTypeKeys.ACID_VAPOR, source);
    }

}
