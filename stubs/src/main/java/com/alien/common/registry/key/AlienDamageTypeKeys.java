// Stand-in for the AVP Alien mod's AlienDamageTypeKeys: only what this project calls.
package com.alien.common.registry.key;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The alien mod's damage type keys. */
public final class AlienDamageTypeKeys {
    public static final ResourceKey<DamageType> ACID = key("acid");
    public static final ResourceKey<DamageType> RADIATION_SICKNESS = key("radiation_sickness");

    private AlienDamageTypeKeys() {}

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", path));
    }
}
