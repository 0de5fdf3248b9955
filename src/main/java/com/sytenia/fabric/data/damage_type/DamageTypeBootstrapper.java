/*
 * Registers all eight of the mod's damage types into a bootstrap context, each with the same
 * scaling and exhaustion. The effects value picks the hurt sound: freezing for the cryo types,
 * burning for the fire types, poking for razor wire, and plain hurt for the rest.
 * DamageTypeProvider passes a context that writes JSON instead of registering.
 */
package com.sytenia.fabric.data.damage_type;

import com.sytenia.common.registry.key.HumanDamageTypeKeys;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageEffects;
import net.minecraft.world.damagesource.DamageScaling;
import net.minecraft.world.damagesource.DamageType;

/**
 * The mod's damage types; the death message of each is "death.attack.avp_human.<name>".
 */
public final class DamageTypeBootstrapper {
    private DamageTypeBootstrapper() {}

    public static void bootstrap(BootstrapContext<DamageType> context) {
        register(context, HumanDamageTypeKeys.ACID_VAPOR, DamageEffects.HURT);
        register(context, HumanDamageTypeKeys.BULLET, DamageEffects.HURT);
        register(context, HumanDamageTypeKeys.CRYOFLUID, DamageEffects.FREEZING);
        register(context, HumanDamageTypeKeys.CRYO_VAPOR, DamageEffects.FREEZING);
        register(context, HumanDamageTypeKeys.FLAMETHROW, DamageEffects.BURNING);
        register(context, HumanDamageTypeKeys.INFERNIUM_VAPOR, DamageEffects.BURNING);
        register(context, HumanDamageTypeKeys.RADIATION, DamageEffects.HURT);
        register(context, HumanDamageTypeKeys.RAZOR_WIRE, DamageEffects.POKING);
    }

    private static void register(BootstrapContext<DamageType> context, ResourceKey<DamageType> key, DamageEffects effects) {
        // The message id joins namespace and path with a dot, so key ns:bullet gives ns.bullet.
        // With this scaling, damage rises with difficulty only when the attacker is a non-player
        // living entity; 0.1F is the exhaustion each hit adds.
        context.register(key, new DamageType(key.location().getNamespace() + "." + key.location().getPath(),
                DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, effects));
    }
}
