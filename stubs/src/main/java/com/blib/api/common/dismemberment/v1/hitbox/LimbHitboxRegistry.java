// Stand-in for BLib's LimbHitboxRegistry: only what this project calls.
package com.blib.api.common.dismemberment.v1.hitbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hit volumes of limbs, per entity type. A volume's box is relative to the entity's feet and
 * unrotated; a shot's hit is the first volume its ray enters.
 */
public final class LimbHitboxRegistry {
    private LimbHitboxRegistry() {}

    /** One limb's volume: how much of the damage reaches health, and the limb's own damage pool. */
    public record Volume(ResourceLocation limbId, AABB box, float healthDamageMultiplier, float pool) {}

    /** A ray's hit on a limb volume. */
    public record Hit(Volume volume, Vec3 location) {}

    private static final Map<EntityType<?>, List<Volume>> VOLUMES = new HashMap<>();

    public static synchronized void register(EntityType<?> type, List<Volume> volumes) {
        VOLUMES.put(type, List.copyOf(volumes));
    }

}
