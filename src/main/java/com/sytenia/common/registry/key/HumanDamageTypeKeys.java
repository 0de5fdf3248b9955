/*
 * Holds the eight damage type keys that DamageTypeBootstrapper registers, each made at class load
 * through the mod's resource helper under the damage type registry. A key's path also ends the
 * damage type's message id, because the bootstrapper builds that id from the key's namespace and
 * path.
 */
package com.sytenia.common.registry.key;

import com.sytenia.Human;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * DamageType keys in the mod's namespace.
 */
public final class HumanDamageTypeKeys {

    public static final ResourceKey<DamageType> ACID_VAPOR = create("acid_vapor");
    public static final ResourceKey<DamageType> BULLET = create("bullet");
    public static final ResourceKey<DamageType> CRYOFLUID = create("cryofluid");
    public static final ResourceKey<DamageType> CRYO_VAPOR = create("cryo_vapor");
    public static final ResourceKey<DamageType> FLAMETHROW = create("flamethrow");
    public static final ResourceKey<DamageType> INFERNIUM_VAPOR = create("infernium_vapor");
    public static final ResourceKey<DamageType> RADIATION = create("radiation");
    public static final ResourceKey<DamageType> RAZOR_WIRE = create("razor_wire");

    private static ResourceKey<DamageType> create(String name) {
        return Human.MOD.resources().createKey(Registries.DAMAGE_TYPE, name);
    }

    private HumanDamageTypeKeys() {}
}
