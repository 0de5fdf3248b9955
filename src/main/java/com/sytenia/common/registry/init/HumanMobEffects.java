package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

/**
 * The mod's mob effects.
 */
public final class HumanMobEffects {

    private static final BLibRegistry<MobEffect> EFFECTS = Human.MOD.registries().create(BuiltInRegistries.MOB_EFFECT);

    private HumanMobEffects() {}

    public static void initialize() {
        EFFECTS.registerAll();
    }
}
