package com.sytenia.client.targeting;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;

/**
 * Reflective bridge to AvP Predator's client-side cloak state. Returns {@code
 * false} when Predator isn't installed or the lookup fails.
 *
 * <p>Any entity whose {@link LivingEntity#isInvisible() invisible flag} is set is also treated as
 * cloaked, so other stealth mods can opt an entity out of targeting by setting that flag.
 *
 * <p>Reflection is cached so the per-entity probe stays cheap inside
 * the per-tick target scan.
 */
public final class CloakedTargets {
    private static final String CLASS_NAME = "com.predator.client.cloak.PredatorCloakClientState";

    /**
     * Set on the first resolve even when the lookup fails, so a missing class is looked up only
     * once and isCloakedMethod then stays null.
     */
    private static boolean resolved;
    private static Method isCloakedMethod;

    /**
     * Whether {@code entity} is currently excluded from smart
     * targeting. True for vanilla invisibility or an AvP Predator
     * cloak visible to this client; false otherwise (including when
     * Predator isn't installed).
     */
    public static boolean isCloaked(LivingEntity entity) {
        // Any source of invisibility excludes the target.
        if (entity.isInvisible()) return true;
        Method resolved = resolve();
        if (resolved == null) return false;
        try {
            // Static method, so the receiver is null. Any failure in the call, including a null or
            // non-boolean result, reads as not cloaked.
            return (boolean) resolved.invoke(null, entity);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Synchronized so that concurrent first calls load the class once. Throwable also covers
     * linkage errors raised by Class.forName.
     */
    private static synchronized Method resolve() {
        if (resolved) return isCloakedMethod;
        resolved = true;
        try {
            Class<?> cls = Class.forName(CLASS_NAME);
            isCloakedMethod = cls.getMethod("isCloaked", LivingEntity.class);
        } catch (Throwable ignored) {
            isCloakedMethod = null;
        }
        return isCloakedMethod;
    }

    private CloakedTargets() {
        throw new UnsupportedOperationException();
    }
}
