// Stand-in for BLib's LimbHitboxDamage: only what this project calls.
package com.blib.api.common.dismemberment.v1.hitbox;

import com.blib.api.common.dismemberment.v1.LimbDismemberer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Per-limb damage pools: a limb whose pool runs dry comes off. */
public final class LimbHitboxDamage {
    private LimbHitboxDamage() {}

    private static final Map<LivingEntity, Map<ResourceLocation, Float>> TAKEN = Collections.synchronizedMap(new WeakHashMap<>());

    /** Adds damage to the hit limb's pool; returns true when that detached the limb. */
    public static synchronized boolean apply(LivingEntity entity, LimbHitboxRegistry.Hit hit, float damage) {
        if (damage <= 0) return false;
        ResourceLocation limb = hit.volume().limbId();
        Map<ResourceLocation, Float> taken = TAKEN.computeIfAbsent(entity, e -> new HashMap<>());
        float total = taken.merge(limb, damage, Float::sum);
        if (hit.volume().pool() > 0 && total >= hit.volume().pool()) {
            taken.remove(limb);
            return LimbDismemberer.detach(entity, limb, detached -> detached.moveTo(hit.location(), entity.getYRot(), entity.getXRot()));
        }
        return false;
    }

}
